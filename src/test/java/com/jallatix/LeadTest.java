/*
 * Tests the add-lead form, including document pictures chosen through a cropping screen.
 * pickPicture answers the cropper's file request with a local file and hands the cropper's result
 * back to the form, and picture writes a small PNG to a temporary file for it. The first test
 * walks through the form's checks, then sends two pictures and inspects the stored application;
 * the second feeds in a file that does not exist.
 */
package com.jallatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

public class LeadTest extends AppTestBase {

    /** Taps a document slot and picks a file through the cropper. */
    private static void pickPicture(Activity lead, int slot, File picture) {
        click(lead, slot);
        Activity cropper = open(lead);
        // The cropper must ask for content with ACTION_GET_CONTENT, and the test answers that
        // request with a file Uri as if the user had picked it.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        returnResult(cropper, lead);
    }

    private static File picture() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        // Writes a blank 200 by 120 RGB image to the temporary file as PNG.
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }

    @Test
    public void leadWithTwoPicturesIsSentAndStored() throws Exception {
        Activity home = loginAs(BORROWER);
        click(home, R.id.btnAddLead);
        Activity lead = open(home);
        click(lead, R.id.btnSubmit);
        assertEquals("Enter name", ((EditText) lead.findViewById(R.id.etName)).getError().toString());

        type(lead, R.id.etName, "Meena Joshi");
        type(lead, R.id.etContact, "9000000007");
        type(lead, R.id.etLoanAmount, "300000");
        click(lead, R.id.btnSubmit);
        assertEquals("Select loan type", ShadowToast.getTextOfLatestToast());

        RecyclerView loanTypes = list(lead, R.id.recyclerView, 3);
        row(loanTypes, 2).performClick();
        // The list is fetched again so the selected state is read from the row as it is currently
        // bound.
        assertTrue(row(list(lead, R.id.recyclerView, 3), 2).isSelected());
        pickPicture(lead, R.id.ivDocument1, picture());
        pickPicture(lead, R.id.ivDocument2, picture());
        click(lead, R.id.btnSubmit);
        waitUntil(lead::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lead).getResultCode());

        JsonObject stored = server.rows("applications").get(0);
        assertEquals("Meena Joshi", stored.get("name").getAsString());
        assertEquals("3", stored.get("loanTypeId").getAsString());
        for (int i = 1; i <= 2; i++) {
            // The MIME decoder accepts line breaks inside the Base64 text; the first two bytes FF
            // D8 are the JPEG start marker, so the PNG was re-encoded as JPEG.
            byte[] jpeg = Base64.getMimeDecoder().decode(stored.get("documentImage" + i).getAsString());
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        }
        // Slot three was never filled, so its field is sent as an empty string.
        assertEquals("", stored.get("documentImage3").getAsString());
    }

    @Test
    public void pictureThatCannotBeReadShowsTheCropError() {
        Activity home = loginAs(BORROWER);
        click(home, R.id.btnAddLead);
        Activity lead = open(home);
        pickPicture(lead, R.id.ivDocument3, new File("no-such-picture.png"));
        assertEquals("Cropping failed, Please try again", ShadowToast.getTextOfLatestToast());
    }
}
