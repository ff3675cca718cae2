/*
 * Lets a signed-in user submit a radio station with a name, stream URL, genre and an optional
 * picked image. The stream URL validator debounces typing with a Handler and then runs
 * StreamUrlChecker, an AsyncTask that opens the URL and judges the response Content-Type before
 * updating the status text and field validity. The other validators and the icon watcher store
 * normalized input in fields. The add button reads those fields, optionally posts the image as
 * multipart to BASE_URL and starts AsyncUserStation with a query URL; reloaded() then closes the
 * progress dialog and shows a confirmation. Static fields expose the most recently created
 * instance and its context.
 */
package com.belteria.online.radio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.mirelio.customfieldviews.CustomTextView;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.async.AsyncUserStation;
import com.belteria.online.radio.utils.SharedPref;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class AddStationActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it is null before the first onCreate and afterwards refers to the
     * newest instance.
     */
    public static AddStationActivity addStationActivity;
    /**
     * Created inside the add button's delayed runnable and dismissed by reloaded(). reloaded()
     * therefore assumes an add has already shown it.
     */
    public static ProgressDialog progressDialog;
    public static Context context;
    public static int counter=0;
    public static final String TAG = AddStationActivity.class.getSimpleName();

    /**
     * The lock only guards this read; it returns whatever onCreate stored last.
     */
    public static synchronized AddStationActivity getInstance() {
        return addStationActivity;
    }
    public Button button_addstation;

    CustomTextView nameInput;
    CustomTextView streamUrlInput;
    EditText iconUrlInput;
    CustomTextView genreInput;
    TextView statusText;
    public LinearLayout ll_onback;
    /**
     * Overwritten by each StreamUrlChecker run. That checker's finally block disconnects whatever
     * connection the field holds at that moment.
     */
    public HttpURLConnection conn = null;
    /**
     * Written by the name validator with spaces replaced by "%20". For example, " My Radio "
     * becomes "My%20Radio".
     */
    public String query_NAME = "";
    /**
     * Null until a debounced check parses the typed text. It is reset to null whenever the text
     * lacks "http", and the add button refuses to submit while it is null.
     */
    public Uri uri_StreamUrl = null;
    public String query_Genre = "";
    /**
     * Replaced on every edit of the icon field, with spaces encoded as "%20".
     */
    public Uri uri_ImageUrl = null;

    /**
     * Decodes "%20" back to spaces for the dialog title. It must run on the UI thread after the
     * add flow has created progressDialog.
     */
    public void reloaded() {
        progressDialog.dismiss();

        new LovelyInfoDialog(this)
                .setTopColorRes(R.color.blue_400)
                .setIcon(R.drawable.ic_radio_black_24dp)
                .setConfirmButtonColor(R.color.black)
                .setTitle(query_NAME.replace("%20", " "))
                .setMessage("Станция была успешно добавлена в список \"Избранное\"")
                .show();

    }

    /**
     * Checking the storage permission of the app
     */
    public void checkSelfPermission() {
        // Both rationale branches issue the same request with code 1, so no rationale UI is shown.
        // Any exception is printed and swallowed.
        try {
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // show pop up permission dialog if no permission granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant only re-reads the permission into a local that is then dropped, and a
                // denial does nothing. The picker is started regardless in the choose button
                // handler.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_DARK_THEME)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_station);
        // Published statically for getInstance() and for the delayed submit runnable, which copies
        // context into Constants.context.
        addStationActivity = this;
        context = AddStationActivity.this;

        ll_onback = findViewById(R.id.extra_onback);
        ll_onback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStationActivity.this.onBackPressed();
            }
        });

        nameInput = findViewById(R.id.fav_fragment_input_station_name);
        streamUrlInput = findViewById(R.id.fav_fragment_input_station_streamUrl);
        iconUrlInput = findViewById(R.id.fav_fragment_input_station_icon);
        genreInput = findViewById(R.id.fav_fragment_input_station_genre);
        statusText = findViewById(R.id.check_tv);

        button_addstation = findViewById(R.id.button_addstation);

        nameInput.addFocusValidator(new CustomTextView.FocusListener() {
            @Override
            public boolean getTextValidity(CustomTextView customTextView, String s) {
                // Stores the value even when it is rejected; only names containing ';' fail. For
                // example, " a b " becomes "a%20b" and passes.
                query_NAME = s.trim().replace(" ", "%20");
                return !query_NAME.contains(";");
            }
        },null);

        streamUrlInput.addFocusValidator(new CustomTextView.FocusListener() {
            @Override
            public boolean getTextValidity(CustomTextView customTextView, final String s) {

                // This is a substring test, not a prefix test: any text containing "http" anywhere
                // goes on to the check. Otherwise any pending check is cancelled and the stored
                // Uri cleared.
                if (!s.contains("http")) {
                    handler.removeCallbacksAndMessages(null);
                    uri_StreamUrl = null;
                    statusText.setText("Введите url адрес начиная с http://*");
                    return false;
                }

                statusText.setText("Проверяем..");
                // Clearing pending callbacks before posting means only the last edit within 1500
                // ms triggers a check.
                handler.removeCallbacksAndMessages(null);
                // check the stream once typing has paused
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uri_StreamUrl=null;
                            // The stored Uri is parsed from the trimmed text while the checker
                            // receives the untrimmed s. The Uri is set before the check finishes,
                            // so submission does not wait for its result.
                            uri_StreamUrl = Uri.parse(s.trim());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        StreamUrlChecker streamUrlChecker = new StreamUrlChecker();
                        streamUrlChecker.execute(s);
                    }
                }, 1500);

                // Always reports invalid here; the real validity is set later by
                // StreamUrlChecker.onPostExecute through setValidity.
                return false;
            }
        },null);

        genreInput.addFocusValidator(new CustomTextView.FocusListener() {
            @Override
            public boolean getTextValidity(CustomTextView customTextView, String s) {

                // Any value is accepted, including an empty one, after trimming.
                query_Genre = s.trim();
                return true;
            }
        },null);

        iconUrlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                uri_ImageUrl = Uri.parse(editable.toString().replace(" ", "%20").trim());
            }
        });


        button_addstation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a signed-in user the click returns silently, because the uid is needed
                // in every request below.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {

                    return;
                }

                if (uri_StreamUrl == null) {
                    Toast.makeText(getApplicationContext(), "Проверьте правильность ввода URL станции!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (uri_StreamUrl.getScheme() == null) {
                    return;
                }

                if (query_NAME.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Имя станции не должно быть пустым!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // These names are made only of encoded spaces, one to three of them.
                if (query_NAME.equals("%20") || query_NAME.equals("%20%20") || query_NAME.equals("%20%20%20")) {
                    Toast.makeText(getApplicationContext(), "Имя станции не должно быть пустым!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cancelling any pending submission means taps within 100 ms of each other lead to
                // a single submission.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.context = context;

                        // The image is sent only if one was picked. Its upload key is uid + "_" +
                        // name, the same string passed as iconUrl to AsyncUserStation below. The
                        // "message" field is read but not shown, and a JSON or network error is
                        // shown as a toast.
                        if (selectedImagePath != null) {
                            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, BASE_URL + "?query=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "_" + query_NAME.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Response", response);
                                    try {
                                        JSONObject jObj = new JSONObject(response);
                                        String message = jObj.getString("message");
                                    } catch (JSONException e) {
                                        // JSON error
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            smr.addFile("image", selectedImagePath);
                            AddStationActivity.getInstance().addToRequestQueue(smr);
                        }


                        // The dialog is cancelable and stays up until reloaded() dismisses it.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Загрузка..");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        // streamUrl and genre go through Uri.encode, but the name only has " # $ ;
                        // : & removed. For example, "Rock & Roll" becomes "Rock%20&%20Roll" in the
                        // validator and then "Rock%20%20Roll" here.
                        new AsyncUserStation().execute("https://stations.example/api/userstation?add=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&streamUrl=" + Uri.encode(uri_StreamUrl.toString()) + "&name=" + query_NAME.replace("\"", "").replace("#", "").replace("$", "").replace(";", "").replace(":", "").replace("&", "") + "&genre=" + Uri.encode(query_Genre) + "&iconUrl=" + FirebaseAuth.getInstance().getCurrentUser().getUid()+ "_" + query_NAME.replace(" ", "%20"));
                    }
                }, 100);
            }
        });


        imageView = findViewById(R.id.imageView1);
        chooseButton = findViewById(R.id.button_choose);
        uploadButton = findViewById(R.id.button_upload);

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker right away without waiting for the permission result. The
                // request code 1 is what onActivityResult matches.
                checkSelfPermission();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(intent, 1);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    return;
                }

                // Uploads only the image, keyed by the current name, without creating a station.
                // This needs a picked image.
                if (selectedImagePath != null) {
                    SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, BASE_URL + "?query=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "_" + query_NAME.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            try {
                                JSONObject jObj = new JSONObject(response);
                                String message = jObj.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    smr.addFile("image", selectedImagePath);
                    AddStationActivity.getInstance().addToRequestQueue(smr);
                } else {
                    Toast.makeText(getApplicationContext(), "Image not selected!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    Handler handler = new Handler();
    Handler delayHandler = new Handler();

    private Button chooseButton, uploadButton;
    private ImageView imageView;
    String selectedImagePath;

    public static String BASE_URL = "https://stations.example/files/upload.php";



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked Uri is resolved to a file path through the MediaStore DATA column, because
        // SimpleMultiPartRequest.addFile takes a path.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            CursorLoader cursorLoader = new CursorLoader(
                    getApplicationContext(),
                    selectedImage, filePathColumn, null,
                    null,
                    null);

            Cursor cursor = cursorLoader.loadInBackground();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // If the column is missing (index -1) or the cursor is empty, the path is null. The
            // Glide preview still shows the image, but the upload button then reports no image.
            String imagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            selectedImagePath = imagePath;

            Glide.with(context).load(selectedImage).centerCrop().fitCenter().into(imageView);
        }


    }



    /**
     * Created on first use by getRequestQueue() and shared by every upload from this activity.
     */
    private RequestQueue requestQueue;


    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to the class name TAG, which is also the tag the
        // one-argument overload uses.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        RequestQueue queue = this.requestQueue;
        // Does nothing if no request was ever queued, since the queue is created lazily.
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }


    @SuppressLint("StaticFieldLeak")
    final class StreamUrlChecker extends AsyncTask<String, Void, String> {
        int status = 0;

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            if (result.contains("true")) {
                // "true" is removed so only the type is shown, for example "(audio/mpeg)".
                statusText.setText("Есть ответ: " + result.replace("true", ""));
                streamUrlInput.setValidity(true);
            } else {
                statusText.setText("Нет ответа..");
                streamUrlInput.setValidity(false);

            }
            super.onPostExecute(result);
        }



        @Override
        protected String doInBackground(String... urls) {
            try {
                // The URL to URI to URL round trip makes toURI reject illegal characters with
                // URISyntaxException. The final catch turns that into "<message> , false".
                URL url = new URL(urls[0]);
                URI uri = url.toURI();
                URL url1 = uri.toURL();
                conn = (HttpURLConnection) url1.openConnection();

                conn.setRequestProperty("Connection", "close");
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(5000);
                conn.connect();
                System.out.println(conn.getResponseCode());

                // pages, JSON and generic binary responses are not treated as audio streams
                if (conn.getContentType().contains("text/html")) {
                    status = 0;
                    conn.disconnect();
                    return "false";
                } else if (conn.getContentType().contains("application/json")) {
                    status = 0;
                    conn.disconnect();
                    return "false";
                } else if (conn.getContentType().contains("application/octet-stream")) {
                    status = 0;
                    conn.disconnect();
                    return "false";
                } else {
                    // Any other type, such as audio/mpeg, is treated as a working stream.
                    status = 1;
                    conn.disconnect();
                    return "true (" + conn.getContentType() + ")";
                }
            } catch (MalformedURLException e) {
                // Each catch prints the message and returns it with " , false", so the status
                // shows no response and the field is marked invalid.
                status = 0;
                System.out.println(e.getMessage());
                return e.getMessage() + " , false";
            } catch (IOException e) {
                status = 0;
                System.out.println(e.getMessage());
                return e.getMessage() + " , false";
            } catch (IllegalArgumentException e) {
                status = 0;
                System.out.println(e.getMessage());
                return e.getMessage() + " , false";
            } catch (RuntimeException e) {
                status = 0;
                System.out.println(e.getMessage());
                return e.getMessage() + " , false";
            } catch (Exception e) {
                status = 0;
                System.out.println(e.getMessage());
                return e.getMessage() + " , false";
            } finally {
                // Runs after every return and every exception, so a connection left open by a
                // failed attempt is still disconnected.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
