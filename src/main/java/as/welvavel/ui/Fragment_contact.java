/*
 * Contact form screen that checks the name, email and message fields, packs them with device
 * details into one HTML-style body, and posts it to a contact server on a background task.
 * SendEmailTask sets the button to "Sending..." from its worker thread, reads the server's reply,
 * and on the main thread parses it as JSON: "success" equal to "1" clears the form and shows
 * "SUCCESS", while any other reply or any failure shows the retry text. The button text is the
 * only progress signal, and the three helpers that change it go through runOnUiThread and do
 * nothing once the fragment has no activity.
 */
package as.welvavel.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.welvavel.R;

public class Fragment_contact extends Fragment {
    /**
     * Set in onCreateView; send and the status helpers assume the view has been created.
     */
    private Button buttonSend;
    private EditText editName, editEmail, editMobile, editMessage;
    private View root;

    /**
     * Called from onPostExecute, which already runs on the main thread, so runOnUiThread runs the
     * update at once there.
     */
    private void send_text() {
        // The fragment may have left its activity by the time the task finishes; then there is no
        // screen to update.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSend.setText("SUCCESS");
                editEmail.setText("");
                editName.setText("");
                editMobile.setText("");
                editMessage.setText("");
            }
        });
    }

    private void senderror_text() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSend.setText("Send Fail! Try Again.");
            }
        });
    }

    /**
     * Called from doInBackground on a worker thread, where the button must not be touched
     * directly; runOnUiThread posts the change to the main thread instead.
     */
    private void sending_text() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonSend.setText("Sending...");
            }
        });
    }

    public void send() {
        // Checks fields in order and stops at the first empty one, so with both name and email
        // empty only the name shows an error; mobile is optional and the email gets no format
        // check.
        if (editName.getText().toString().isEmpty()) {
            editName.setError("Enter Correct Name");
        } else if (editEmail.getText().toString().isEmpty()) {
            editEmail.setError("Enter Correct Email");
        } else if (editMessage.getText().toString().isEmpty()) {
            editMessage.setError("Please Enter Message");
        } else {
            String email = editEmail.getText().toString();
            String name = editName.getText().toString();
            // Parts are joined with <br> tags, so the receiver gets HTML line breaks rather than
            // newlines; the device block adds package name, maker, model, API level and release,
            // with an empty version name and a fixed -1 version code.
            String msg = "<br>Name: " + name + "<br>Message: <br>" + editMessage.getText().toString() + "<br><br>Email: " + email + "<br>Mobile: " + editMobile.getText().toString();
            String info = "<br><br>-----------------<br>AppName: " + requireActivity().getPackageName() + "<br>MANUFACTURER: " + Build.MANUFACTURER + "<br>MODEL: " + Build.MODEL + "<br>Mobile API Version: " + Build.VERSION.SDK_INT + "<br>VERSION.RELEASE: " + Build.VERSION.RELEASE + "<br><br>VERSION_NAME: <br>VERSION_CODE: -1";
            msg = msg + info;
            Log.e("result", "Email" + email + " Name " + name + "  " + msg);
            SendEmailTask sendEmailTask = new SendEmailTask();
            // Argument order must match doInBackground, which reads params[0] as the body,
            // params[1] as the email and params[2] as the name.
            sendEmailTask.execute(msg, email, name);
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent intent) {
        // Shows the acceptance dialog for every request code and result code, a cancelled result
        // included.
        super.onActivityResult(requestCode, resultCode, intent);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        // set dialog message
        alertDialogBuilder
                .setMessage("Your requested has been Accepted" + "\n" + "Thank You")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigns every view field and wires the send button; send relies on these fields, and it
        // can only run after this point through the click listener.
        root = inflater.inflate(R.layout.fragment_contact, container, false);
        editName = root.findViewById(R.id.name);
        editEmail = root.findViewById(R.id.email_edit);
        editMobile = root.findViewById(R.id.mobile);
        editMessage = root.findViewById(R.id.message);
        buttonSend = root.findViewById(R.id.buttom_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return root;
    }

    private class SendEmailTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays "" when any exception is caught below, which onPostExecute turns into the
            // failure text.
            String result = "";
            try {
                sending_text();
                String message = params[0];
                String email = params[1];
                String name = params[2];
                // sending email

                URL url = new URL(System.getProperty("contact.url", "https://www.contact-server.example/forex/server_email.php"));
                // The endpoint comes from the "contact.url" system property, falling back to a
                // built-in address; reads time out after 10 s and connecting after 15 s.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("body", message)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("send_email", "true");
                // Uri.Builder percent-encodes the four fields, and getEncodedQuery yields the
                // "body=...&email=..." text without a leading "?", which is sent as the request
                // body.
                String query = builder.build().getEncodedQuery();


                // Getting the output stream opens the connection implicitly, so the later
                // connect() call has no further effect; the body is written and closed before the
                // response is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                // getInputStream throws IOException for an HTTP error status, so a server error
                // lands in the IOException catch and leaves result empty.
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String inputLine = "";
                // Each line is re-joined with "\n", so the result keeps the response's line
                // breaks, plus one trailing, for the JSON parse.
                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine + "\n");
                    Log.e("res", inputLine);
                }
                result = buffer.toString();
                reader.close();
                conn.disconnect();

            } catch (MalformedURLException e) {
                // The three narrower exceptions are IOException subclasses and so must be caught
                // before the general IOException clause; each one only logs, leaving result "".
                Log.e("TAG", "MalformedURLException" + e.getMessage());
                e.printStackTrace();
            } catch (ProtocolException e) {
                Log.e("TAG", "ProtocolException" + e.getMessage());
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                Log.e("TAG", "UnsupportedEncodingException" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("TAG", "IOException " + e.getMessage());
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            System.out.println(results);
            Log.e("result", "Result" + results);
            try {
                // An empty or non-JSON result, or a missing "success" key, throws JSONException,
                // which the catch reports as a failed send.
                JSONObject jsonObject = new JSONObject(results);
                // getString coerces a numeric value, so both {"success":"1"} and {"success":1}
                // reach send_text, while {"success":0} shows the failure text.
                String success = jsonObject.getString("success");
                if (success.equals("1")) {
                    send_text();
                } else {
                    senderror_text();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                senderror_text();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
