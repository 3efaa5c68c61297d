package in.ralmedex.td;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class threedee extends Activity
{
	ProgressDialog progressBar;
	ProgressDialog progressDialog;
	ProgressDialog dialog;
	ProgressDialog mProgressDialog;
	String uploadStatus; String serverLink;
	
	protected void onCreate(Bundle icicle)
	{

		ADRTLogCatReader.onContext(this, "com.aide.ui");	

		super.onCreate(icicle);
		
		setContentView(R.layout.dee);
		
		RelativeLayout adLayout = findViewById(R.id.banner_container); 
		boolean isplay = isthisplayer(threedee.this);
		if(isplay){
		AdView adView = new AdView(threedee.this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		adLayout.addView(adView);
		adView.loadAd();
		}
		progressBar = new ProgressDialog(this);
	        progressBar.setCancelable(true);
	        progressBar.setTitle("Sending Request..");
       serverLink = decrypt("krBjuova/k7Sw9TMqh7sKNk3y6V8Z3rZsd7n8KLakPfF9IobiT0cxNzQmS+1VKh6P3GHmJKkb/37MzZ7xUK6SozLYlHIejHt79aVG320x6Dd4dqRzeX3EzxFjx9KBflB2qs+DKHfpfpjD4ZnuSCi+Ho5jm9gLL95kESB1fb2AA0eNge2VGd9TqUtjp8bvrL1PhVjeW3eZhFmAXninKy3Dw==", "ralmedex3DAudio!", "YOUR_AES_KEY");
        progressBar.setMessage("This Process May Take Few Minutes. Make Sure You have Working internet Connection.");
       serverLink = decrypt(serverLink, "ralmedex3DAudio!", "YOUR_AES_KEY");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
       serverLink = decrypt(serverLink, "ralmedex3DAudio!", "YOUR_AES_KEY");
	         mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading File...");
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
      serverLink = decrypt(serverLink, "ralmedex3DAudio!", "YOUR_AES_KEY");
	        progressDialog = new ProgressDialog(threedee.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("Sending Request...");
                progressDialog.setMessage("Wait...");
                progressDialog.setCancelable(true);
	  SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
	  final String simplePath = mediapath.getString("simplePath", "");
		int index = simplePath.lastIndexOf('/');
		final String fileName = simplePath.substring(index + 1);
		TextView filenametext = findViewById(R.id.text1);
		filenametext.setText("File Name: "+fileName);
				
	   final Button playmusic = findViewById(R.id.play);
		playmusic.setOnClickListener(new View.OnClickListener()
        {
		   public void onClick(View view) {
			 
			 SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
	   
			 final String simplePath = mediapath.getString("simplePath", "");
			 
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
                    Uri requestedFile = FileProvider.getUriForFile(threedee.this, getPackageName(), new File(simplePath)); 
                    Intent intent = ShareCompat.IntentBuilder.from(threedee.this)
                            .setStream(requestedFile) // uri from FileProvider
                            .setType("text/html")
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(requestedFile, "audio/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
 
                    startActivity(intent); 
                } else { 
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW );
		File file = new File(simplePath);
		intent.setDataAndType(Uri.fromFile(file), "audio/*");
		startActivity(intent);
                } 
        }
        });
		
		
	        final Button start = findViewById(R.id.start);
               serverLink = decrypt(serverLink, "ralmedex3DAudio!", "YOUR_AES_KEY");
		start.setOnClickListener(new View.OnClickListener()
        {
	    public long fileSize;
		public void onClick(View view) {
		
		SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
	   
		final String simplePath = mediapath.getString("simplePath", "");
		
		File file = new File(simplePath);
        fileSize = file.length();
         
        serverLink = decrypt(serverLink, "ralmedex3DAudio!", "YOUR_AES_KEY");
	    boolean isplay = isthisplayer(threedee.this);
		if(!isplay){
		AlertDialog.Builder builder = new AlertDialog.Builder(threedee.this);
        builder.setTitle("Security");
        builder.setMessage("This App is not install from Google play. Only Google Play Installed App is Supported to Make 3D Audio.");
        builder.setCancelable(true);
        builder
                .setNegativeButton("Install Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=in.ralmedex.td"));
				intent.setPackage("com.android.vending");
				startActivity(intent);
                            }
                        });
		// positive button
                     builder.setPositiveButton("Make Online Using - spatialsound.example",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
									dialog.cancel();
				Uri uri = Uri.parse("http://tonestudio.example/make3d.php?er=noplay");
                 	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
                                }
                        });
        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show alert
        alertDialog.show();
		}else{
		   if ((int) fileSize < 10000000) {
            Toast.makeText(threedee.this, "Requesting...", Toast.LENGTH_SHORT).show();
            start.setVisibility(View.GONE);
	        String android_id = Settings.Secure.getString(threedee.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			 String requestUrl = new StringBuffer().append("").append(serverLink).append("").append("=").append(android_id).append("").append("").append("").toString();

            final BackgroundUploader uploader = new BackgroundUploader(requestUrl, new File(simplePath));
            uploader.execute();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    uploader.cancel(true); //cancel the task
                }
            });
			  }else{					
				         Toast.makeText(threedee.this, new StringBuffer().append("File Size is larger than 10MB < ").append(fileSize).append("").append("").append("").toString(),Toast.LENGTH_LONG).show();
				}
				}
		}
				});

    }
	
	public String decrypt(String encoded, String ivText, String keyText){
	String plainText = null;
	try {
		byte key[] = md5Hex(keyText).getBytes();          
                SecretKeySpec sks = new SecretKeySpec(key, "AES");
	        IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, sks, iv);
		Base64 base64 = new Base64();
		byte[] encrypted = base64.decode(encoded.getBytes());
		byte[] decrypted = cipher.doFinal(encrypted);
		plainText = new String(decrypted, "UTF8");
	}
		catch (Exception e)
		{
		}
                return plainText;
}
				public static String md5Hex(String text) throws java.security.NoSuchAlgorithmException{
				java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
                byte[] dataBytes = text.getBytes();
                md.update(dataBytes);
                byte[] mdbytes = md.digest();
                BigInteger bi = new BigInteger(1, mdbytes);
                String pass = bi.toString(16);
				return pass;
				}
				
				
		boolean isthisplayer(Context context) {
    final String GOOGLE_FEEDBACK_PACKAGE = "com.google.android.feedback";
    final String android_vending = "com.android.vending";

    final List<String> validInstallers = new ArrayList<>(Arrays.asList(android_vending, GOOGLE_FEEDBACK_PACKAGE));

    final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    return installer != null && validInstallers.contains(installer);
}


/////////// DIRECT UPLOAD


		
		class DirectUploadListener implements View.OnClickListener{
private final String key;
private final String iv;
public void onClick(View view){

SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
		 
		final String simplePath = mediapath.getString("simplePath", "");
		
		File file = new File(simplePath);
        long fileSize = file.length();
         
        serverLink = decrypt(serverLink, iv, key);
	    boolean isplay = isthisplayer(threedee.this);
		if(!isplay){
		    if ((int) fileSize < 10000000) {
            Toast.makeText(threedee.this, "Requesting...", Toast.LENGTH_SHORT).show();
	        String android_id = Settings.Secure.getString(threedee.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			 String requestUrl = new StringBuffer().append("").append(serverLink).append("").append("=").append(android_id).append("").append("").append("").toString();

            BackgroundUploader uploader = new BackgroundUploader(requestUrl, new File(simplePath));
            uploader.execute();
			  }else{					
				         Toast.makeText(threedee.this, new StringBuffer().append("File Size is larger than 10MB < ").append(fileSize).append("").append("").append("").toString(),Toast.LENGTH_LONG).show();
				}
		}else{
		AlertDialog.Builder builder = new AlertDialog.Builder(threedee.this);
        builder.setTitle("Security");
        builder.setMessage("This App is not install from Google play. Only Google Play Installed App is Supported to Make 3D Audio.");
        builder.setCancelable(true);
        builder
                .setNegativeButton("Install Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=in.ralmedex.td"));
				intent.setPackage("com.android.vending");
				startActivity(intent);
                            }
                        });
//alert dialog
        AlertDialog alertDialog = builder.create();
// show alert
        alertDialog.show();
			
				}
}


		DirectUploadListener(String iv,String key){
            this.iv = iv;
		this.key = key;
		}
}

    ////// UPLOAD WITH CANCELLABLE PROGRESS

		class UploadListener implements View.OnClickListener{
private final String key;
private final String iv;
private final Button enterNow;

public void onClick(View view){

SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
	   
		final String simplePath = mediapath.getString("simplePath", "");
		
		File file = new File(simplePath);
        long fileSize = file.length();
         
        serverLink = decrypt(serverLink, iv, key);
	    boolean isplay = isthisplayer(threedee.this);
		if(!isplay){
		AlertDialog.Builder builder = new AlertDialog.Builder(threedee.this);
        builder.setTitle("Security");
        builder.setMessage("This App is not install from Google play. Only Google Play Installed App is Supported to Make 3D Audio.");
        builder.setCancelable(true);
        builder
                .setNegativeButton("Install Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=in.ralmedex.td"));
				intent.setPackage("com.android.vending");
				startActivity(intent);
                            }
                        });

//alert dialog
        AlertDialog alertDialog = builder.create();

// show alert
        alertDialog.show();
		}else{
		    if ((int) fileSize < 10000000) {
            Toast.makeText(threedee.this, "Requesting...", Toast.LENGTH_SHORT).show();
			            enterNow.setVisibility(View.GONE);
	    String android_id = Settings.Secure.getString(threedee.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			 String requestUrl = new StringBuffer().append("").append(serverLink).append("").append("=").append(android_id).append("").append("").append("").toString();

            final BackgroundUploader uploader = new BackgroundUploader(requestUrl, new File(simplePath));
            uploader.execute();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    uploader.cancel(true); //cancel the task
                }
            });
			  }else{					
				         Toast.makeText(threedee.this, new StringBuffer().append("File Size is larger than 10MB < ").append(fileSize).append("").append("").append("").toString(),Toast.LENGTH_LONG).show();
				}
		}
}
	    
		UploadListener(String iv,String key,Button enterNow){
            this.iv = iv;
		this.enterNow = enterNow;
		this.key = key;
		}
}
			
/////// UPLOAD THROUGH UploadFileAsync
     class UploadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
	
				
            Toast.makeText(threedee.this, "Requesting...", Toast.LENGTH_SHORT).show();
            final UploadFileAsync async = new UploadFileAsync();
            async.execute("");
            progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    async.cancel(true); //cancel the task
                    Toast.makeText(threedee.this, "Request Cancel", Toast.LENGTH_LONG).show();
                }
            });
				
}
    
    }

/////// MULTIPART UPLOAD IN 1 MB CHUNKS
private class UploadFileAsync extends AsyncTask<String, Integer, String> {

 
    @Override
    protected void onPreExecute() {
        //display progress dialog.
        progressBar.show();
    }
	 protected void onProgressUpdate(Void... progress) {
 //nothing
 }
 
    protected String doInBackground(String... params) {
 try {

SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
	   
		final String simplePath = mediapath.getString("simplePath", "");
				
	        File sourceFile = new File(simplePath);
			
            if (sourceFile.exists()) {
			
			String android_id = Settings.Secure.getString(threedee.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			 
				String requestUrl = new StringBuffer().append("").append(serverLink).append("").append("=").append(android_id).append("").append("").append("").toString();
		 
			          
                try {
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);
                    
                    URL url = new URL(requestUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"*****");
                    connection.setRequestProperty("bill", simplePath);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
					dataOutputStream.writeBytes(new StringBuffer()
						.append(new StringBuffer()
						.append("--")
						.append("*****")
						.toString())
						.append("\r\n")
						.toString());
						dataOutputStream.writeBytes(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("Content-Disposition: form-data; name=\"bill\";filename=\"")
						.append(simplePath)
						.toString())
						.append("\"")
						.toString())
						.append("\r\n")
						.toString());
				dataOutputStream.writeBytes("\r\n");
                    int bytes = fileInputStream.available();
                           
    
                    int bufferSize = Math.min(bytes, 1048576);
                    byte[] buffer = new byte[bufferSize];

                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    int loading = 0;

                    while (bytesRead > 0) {
                        dataOutputStream.write(buffer, 0, bufferSize);
                        loading += bufferSize;
     float percent = (loading * 100) / bytes;
						 publishProgress((int) percent);

                        bytes = fileInputStream.available();

                        bufferSize = Math.min(bytes, 1048576);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    }
                    dataOutputStream.writeBytes("\r\n");
					dataOutputStream.writeBytes(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("--").append("*****").toString())
						.append("--")
						.toString())
						.append("\r\n")
						.toString());
						
    
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
 uploadStatus = new StringBuffer()
						.append(new StringBuffer().append("").append(connection.getHeaderField("statusHead")).toString())
						.append("")
 .toString();
	
                    fileInputStream.close();
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }

                catch (Exception e) {

                    e.printStackTrace();

                }

            }

        } catch (Exception e) {
e.printStackTrace();
        }

return new StringBuffer().append("").append(uploadStatus).append("").toString();	

}

        @Override
protected void onPostExecute(String status) {
//dismiss the progress dialog after sending

  progressBar.dismiss();
				if(status.endsWith(".mp3")){
				final DownloadTask downloadTask = new DownloadTask(threedee.this);
					downloadTask.execute(new StringBuffer().append("").append(status).append("").toString());
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
				    Toast.makeText(threedee.this, "Cancel", Toast.LENGTH_LONG).show();
                }
            });
				}else{
				 Toast.makeText(threedee.this, new StringBuffer().append("Something went Wrong: ").append(status).append("").toString(), Toast.LENGTH_SHORT).show();
				}
				
    }


}

/////// FIXED-LENGTH STREAMING UPLOAD //////

public class BackgroundUploader extends AsyncTask<String, Integer, String> {
private String url;
private File file;
public BackgroundUploader(String url, File file) {
this.url = url;
this.file = file;
}
@Override
//This is executed in the caller's thread
protected void onPreExecute() {
progressDialog.setMax((int)file.length());
progressDialog.show();
}

//This is our thread (not UI)
protected String doInBackground(String... args) {
HttpURLConnection.setFollowRedirects(false);
HttpURLConnection connection = null;
String status = null;
String boundary = "\r\n--" + "---------------------------boundary" + "--\r\n";
String filename = file.getName();
try
{
URL u = new URL(url);
connection = (HttpURLConnection) u.openConnection();
connection.setRequestMethod("POST");
connection.setRequestProperty("Content-Type", new StringBuffer()
						.append(new StringBuffer().append("multipart/form-data; boundary=")
						.append("---------------------------boundary").toString())
						.append("")
						.toString());

connection.setDoOutput(true);
String head = new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("--").append("---------------------------boundary").toString())
						.append("\r\n").toString())
						.append("Content-Disposition: form-data; name=\"bills\"\r\n\r\n").toString())
						.append("").toString())
						.append("\r\n")
						.toString();
String fileheader = new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("--").append("---------------------------boundary").toString())
						.append("\r\n").toString())
						.append("Content-Disposition: form-data; name=\"bill\"; filename=\"").toString())
						.append(filename).toString())
						.append("\"\r\n").toString())
						.append("Content-Type: application/octet-stream\r\n").toString())
						.append("Content-Transfer-Encoding: binary\r\n").toString();
long length = file.length()+boundary.length();
String filelength = new StringBuffer()
						.append(new StringBuffer().append("Content-length: ").append(length).toString())
						.append("\r\n")
						.toString();
String headers = new StringBuffer()
						.append(new StringBuffer().append(new StringBuffer().append(fileheader).append(filelength).toString())
						.append("\r\n").toString())
						.append("")
						.toString();
headers = new StringBuffer().append(new StringBuffer().append(head).append(headers).toString()).append("").toString();

long dataLength = headers.length() + length;
connection.setRequestProperty("Content-length", new StringBuffer().append("").append(dataLength).append("").toString());
 connection.setFixedLengthStreamingMode((int)dataLength);
connection.connect();
OutputStream out = connection.getOutputStream();
DataOutputStream outStream = new DataOutputStream(out);
outStream.writeBytes(headers);
outStream.flush();
int totalread = 0;
int read = 0;
byte[] buffer = new byte[1024];
FileInputStream fileInput = new FileInputStream(file);
BufferedInputStream bufInput = new BufferedInputStream(fileInput);
while((read = bufInput.read(buffer)) != -1)
{
// Write the bytes read from the input stream
outStream.write(buffer, 0, read);
outStream.flush();
totalread += read;
publishProgress(totalread);
}
outStream.writeBytes(boundary);
outStream.flush();
outStream.close();
status = connection.getHeaderField("statusHead");
// Read the reponse.
InputStream in = connection.getInputStream();
InputStreamReader isr = new InputStreamReader(in);
BufferedReader br = new BufferedReader(isr);
String temp;
StringBuilder sb = new StringBuilder();
while ((temp = br.readLine()) != null){
sb.append(temp);
}
}
catch (Exception e) {

}
finally
{
if (connection != null) {
connection.disconnect();
}
}

return new StringBuffer().append("").append(status).append("").toString();
}

protected void onProgressUpdate(Integer... args) 
{		if(file.length()==args[0]){
		progressDialog.setTitle("Making 3D Audio...");
		progressDialog.setMessage("Making 3D File Wait Few Senconds While Encoding Music..");
		}
		else{
progressDialog.setProgress(args[0]);
		}
}

//This is again executed in the caller's thread
protected void onPostExecute(String status) {
		progressDialog.dismiss();
				if(status.endsWith(".mp3")){
				final DownloadTask downloadTask = new DownloadTask(threedee.this);
					downloadTask.execute(new StringBuffer().append("").append(status).append("").toString());
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
				    Toast.makeText(threedee.this, "Cancel", Toast.LENGTH_LONG).show();
                }
            });
				}else{
				 Toast.makeText(threedee.this, new StringBuffer().append("Something went Wrong: ").append(status).append("").toString(), Toast.LENGTH_SHORT).show();
				}
}
}

private class DownloadTask extends AsyncTask<String, Integer, String> {

 private Context context;
    private PowerManager.WakeLock mWakeLock;

    public DownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("Server returned HTTP ")
						.append(connection.getResponseCode()).toString())
						.append(" ")
						.toString())
						.append(connection.getResponseMessage())
						.toString();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

			String fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/')+1);
            String savePath = new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer()
						.append(new StringBuffer().append("").append(Environment.getExternalStorageDirectory()).toString())
						.append("/3DAudio.in/").toString())
						.append(System.currentTimeMillis()).toString())
						.append("-")
						.append(fileName)
						.append("")
						.toString();
						
          		 SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
      SharedPreferences.Editor mediaeditor = mediapath.edit(); 
		mediaeditor.putString("savepath", savePath);
     	 mediaeditor.commit();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(savePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
	protected void onPreExecute() {
        super.onPreExecute();
        // keep the CPU awake during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    protected void onCancelled() {
        mWakeLock.release();
    }

    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result != null)
            Toast.makeText(context,new StringBuffer().append("Download error: ").append(result).toString(), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
		SharedPreferences mediapath =getApplicationContext().getSharedPreferences("threedmediapath", MODE_PRIVATE);
		 final String simplePath = mediapath.getString("savepath", "");

   if (new File(simplePath).exists()) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
                    Uri requestedFile = FileProvider.getUriForFile(threedee.this, getPackageName(), new File(simplePath)); 
                    Intent intent = ShareCompat.IntentBuilder.from(threedee.this)
                            .setStream(requestedFile) // uri from FileProvider
                            .setType("text/html")
                            .getIntent()
                            .setAction(Intent.ACTION_VIEW)
                            .setDataAndType(requestedFile, "audio/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
 
                    startActivity(intent); 
                } else { 
               Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW );
					File file = new File(simplePath);
					intent.setDataAndType(Uri.fromFile(file), "audio/*");
					startActivity(intent);
                } 
	

    }
}
}

}
