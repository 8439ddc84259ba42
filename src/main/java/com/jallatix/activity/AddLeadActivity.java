/*
 * Collects a new lead's details in a form, lets the user pick a loan type from a horizontal list
 * fetched from the server, and lets them attach up to six cropped images before posting everything
 * in one API call. onCreate builds the views and then requests loan types; that response fills the
 * shared list and creates the adapter, whose selection callback writes loanTypeId. Each image view
 * records documentSlot before opening the crop screen, and onActivityResult uses that slot to
 * choose which documentN string receives the Base64 JPEG. validate copies the fields and calls
 * addLead only when name, contact, loan amount and a loan type are all present. Both network
 * callbacks handle status 99 by clearing the session and Realm data and returning to
 * LoginActivity.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.R;
import com.jallatix.adapter.LoanTypeListAdapter;
import com.jallatix.model.LoanType;
import com.jallatix.model.User;
import com.jallatix.retrofit.ApiInterface;
import com.jallatix.retrofit.ApiUtils;
import com.jallatix.utils.RealmController;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLeadActivity extends BaseActivity {

    private EditText etName, etContact, etAadharCardNo, etPanCardNo, etAddress,
            etLoanAmount;
    private RecyclerView recyclerView;
    private LoanTypeListAdapter adapter;
    /**
     * Backing list handed to the adapter; bindData clears and refills it, and validate checks its
     * size to decide whether the loan types must be fetched again.
     */
    private ArrayList<LoanType> list = new ArrayList<>();
    private Context context;
    private ProgressDialog pDialog;

    /**
     * Refreshed from the inputs on every validate call; only name and contact are checked, so the
     * other three may be sent as empty strings.
     */
    private String name = "", contact = "", aadharCardNo = "", panCardNo = "",
            address = "";
    /**
     * An empty loanTypeId means no loan type has been tapped yet, and validate blocks submission
     * until the adapter callback sets it.
     */
    private String loanTypeId = "", loanAmount = "";

    /**
     * Starts at -1 and is passed into every new adapter, so an adapter rebuilt after a refetch
     * receives the last tapped position.
     */
    private int selectedPosition = -1;

    private Button btnSubmit;

    private ImageView ivDocument1, ivDocument2, ivDocument3,
            ivDocument4, ivDocument5, ivDocument6;

    /**
     * Set to 1 to 6 by the image listeners before cropping starts; while it is still 0, a finished
     * crop is decoded but stored in no slot.
     */
    private int documentSlot = 0;
    /**
     * Static, so it is shared by all instances of this activity; it holds the compressed file of
     * the latest crop, or the raw crop file when compression failed.
     */
    private static File file_to_upload = null;
    /**
     * Base64 JPEG for each slot, left as an empty string when no image was picked, and sent to
     * addLead as is.
     */
    private String document1 = "", document2 = "", document3 = "", document4 = "",
            document5 = "", document6 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);
        this.context = this;
        setToolbar("Add Lead");
        // init must run before getLoanType, because the loan-type response calls bindRecyclerView,
        // which uses the recyclerView found here.
        init();
        getLoanType();
    }


    private void init() {
        /** Image View */
        ivDocument1 = findViewById(R.id.ivDocument1);
        ivDocument2 = findViewById(R.id.ivDocument2);
        ivDocument3 = findViewById(R.id.ivDocument3);
        ivDocument4 = findViewById(R.id.ivDocument4);
        ivDocument5 = findViewById(R.id.ivDocument5);
        ivDocument6 = findViewById(R.id.ivDocument6);
        // The crop result arrives later in onActivityResult without saying which view started it,
        // so each listener records its slot number before launching the crop screen.
        ivDocument1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 1;
                selectImage();
            }
        });
        ivDocument2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 2;
                selectImage();
            }
        });
        ivDocument3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 3;
                selectImage();
            }
        });
        ivDocument4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 4;
                selectImage();
            }
        });
        ivDocument5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 5;
                selectImage();
            }
        });
        ivDocument6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentSlot = 6;
                selectImage();
            }
        });


        etName = findViewById(R.id.etName);
        etContact = findViewById(R.id.etContact);
        etAadharCardNo = findViewById(R.id.etAadharCardNo);
        etPanCardNo = findViewById(R.id.etPanCardNo);
        etAddress = findViewById(R.id.etAddress);
        etLoanAmount = findViewById(R.id.etLoanAmount);
        recyclerView = findViewById(R.id.recyclerView);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Submitting only runs validation; the network call happens in addLead, and only once
        // every check in validate passes.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, with a name but an
     * empty contact, only etContact gets an error and focus, and the loan amount is not examined.
     */
    private void validate() {
        name = etName.getText().toString();
        contact = etContact.getText().toString();
        aadharCardNo = etAadharCardNo.getText().toString();
        panCardNo = etPanCardNo.getText().toString();
        address = etAddress.getText().toString();
        loanAmount = etLoanAmount.getText().toString();

        Log.e("BaseActivity", "validate: " + loanTypeId);
        if (name.equals("")) {
            etName.setError("Enter name");
            etName.requestFocus();
        } else if (contact.equals("")) {
            etContact.setError("Enter contact");
            etContact.requestFocus();
        } else if (loanAmount.equals("")) {
            etLoanAmount.setError("Enter loan amount");
            etLoanAmount.requestFocus();
        } else if (loanTypeId.equals("")) {
            // If no loan types were ever loaded, for instance because the first fetch failed,
            // pressing submit fetches them again; the toast is shown either way.
            if (list.size() <= 0) {
                getLoanType();
            }
            Toast.makeText(context, "Select loan type", Toast.LENGTH_SHORT).show();
        } else {
            addLead();
        }
    }

    private void addLead() {
        showProgressDialog(context, "Please wait..");
        // Stays an empty string when no user is stored, and is still sent in that case.
        String staffId = "";
        RealmController.with(context).refresh();
        User user = RealmController.with(context).getUser();
        if (user != null) {
            staffId = user.getId();
        }
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        // The arguments are positional, so their order must match the parameter order of
        // ApiInterface.addLead; the last two come from the session.
        apiInterface.addLead(staffId, name, contact, aadharCardNo, panCardNo,
                address, loanTypeId, loanAmount, document1, document2, document3, document4,
                document5, document6, session.getLoginType(), session.getUsername())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // A missing body or a missing status key throws here; the exception is
                            // caught below, and the dialog is still hidden afterwards.
                            JsonObject jsonObject = response.body();
                            Log.e("BaseActivity", "onResponse: " + jsonObject.toString());
                            // Status 99 shows the server message, clears the session fields and
                            // all Realm data, opens LoginActivity and finishes this activity.
                            if (jsonObject.get("status").getAsInt() == 99) {
                                showToast(jsonObject.get("message").getAsString());
                                session.setLoginStatus(false);
                                session.setUsername("");
                                session.setLoginType("");
                                RealmController.with(context).clearAll();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                ((Activity) context).finish();
                            } else if (jsonObject.get("status").getAsInt() == 1) {
                                // Status 1 passes 1 to setResultOfActivity; any other status
                                // leaves the user on the filled-in form.
                                setResultOfActivity(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block so the dialog closes both after normal
                        // handling and after a caught exception.
                        hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Builds a one-row horizontal grid and a new adapter over the shared list. It runs after every
     * successful fetch, so a refetch replaces the adapter.
     */
    private void bindRecyclerView() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1,
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(false);
        adapter = new LoanTypeListAdapter(context, list, selectedPosition, new LoanTypeListAdapter.ClickListener() {
            @Override
            public void onItemSelected(LoanType model, int position) {
                // Stores the tapped position and its id; validate later reads loanTypeId to decide
                // whether a type has been chosen.
                selectedPosition = position;
                loanTypeId = model.getId();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from onCreate and again from validate when the list is empty; it shows the progress
     * dialog and hides it in both callbacks.
     */
    private void getLoanType() {
        showProgressDialog(context, "Please wait..");
        ApiInterface apiInterface = ApiUtils.getApiCalling();
        apiInterface.getLoanList(session.getLoginType(), session.getUsername()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jsonObject = response.body();
                    Log.e("BaseActivity", "onResponse: " + jsonObject.toString());
                    if (jsonObject.get("status").getAsInt() == 99) {
                        showToast(jsonObject.get("message").getAsString());
                        session.setLoginStatus(false);
                        session.setUsername("");
                        session.setLoginType("");
                        RealmController.with(context).clearAll();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finish();
                    } else if (jsonObject.get("status").getAsInt() == 1) {
                        // Only a status of 1 reaches this line, and the items are read from
                        // result.listArray.
                        JsonArray jsonArray = jsonObject.getAsJsonObject("result").getAsJsonArray("listArray");
                        bindData(jsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                hideProgressDialog();
            }
        });
    }

    /**
     * Clears the list first, so a refetch replaces the old items instead of appending to them.
     * Each element must have id, type, name, icon and dateTimeAdded keys. A missing key throws
     * into the caller's catch, which leaves the list partly filled and skips the adapter rebuild.
     */
    private void bindData(JsonArray jsonArray) {
        list.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            LoanType model = new LoanType();
            model.setId(object.get("id").getAsString());
            model.setType(object.get("type").getAsString());
            model.setName(object.get("name").getAsString());
            model.setIcon(object.get("icon").getAsString());
            model.setDateTimeAdded(object.get("dateTimeAdded").getAsString());
            list.add(model);
        }
        bindRecyclerView();
    }

    /**
     * Opens a 1:1 rectangular crop with guidelines. Starting it from this activity sends the
     * result back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void selectImage() {
        CropImage.activity(null)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 100. Base64.DEFAULT inserts line breaks into the output, so
        // the string sent to the server contains newlines.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled here; other request codes go only to the superclass.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Compresses the cropped file at quality 70. If that throws IOException, the
                    // catch below uses the uncompressed crop file instead, so a usable file exists
                    // either way.
                    file_to_upload = new Compressor(context)
                            .setQuality(70)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e("BaseActivity", "onActivityResult: Compression Succeed");
                } catch (IOException g) {
                    // fall back to the uncompressed crop
                    file_to_upload = new File(result.getUri().getPath());
                    Log.e("BaseActivity", "onActivityResult: Compression Failed");
                    g.printStackTrace();
                }

                // The stored string is built from this file, the compressed one when compression
                // succeeded, while the previews below load the original crop URI.
                Bitmap bitmap = BitmapFactory.decodeFile(file_to_upload.getPath());
                // documentSlot picks the target pair of string and image view. Cropping again for
                // the same slot overwrites both the string and the preview.
                if (documentSlot == 1) {
                    document1 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument1);
                    Log.e("BaseActivity", "onActivityResult: " + document1);
                } else if (documentSlot == 2) {
                    document2 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument2);

                } else if (documentSlot == 3) {
                    document3 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument3);

                } else if (documentSlot == 4) {
                    document4 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument4);

                } else if (documentSlot == 5) {
                    document5 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument5);

                } else if (documentSlot == 6) {
                    document6 = getStringImage(bitmap);
                    Glide.with(context)
                            .load(result.getUri())
                            .placeholder(R.drawable.upload_image)
                            .error(R.drawable.upload_image)
                            .into(ivDocument6);

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is logged and reported with a toast. Any other result code, such as
                // a cancelled crop, changes no slot.
                Exception error = result.getError();
                Log.e("BaseActivity", "onActivityResult: ", error);
                Toast.makeText(context, "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
