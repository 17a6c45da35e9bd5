/*
 * Signs the user in to Google with Drive file access, then backs up the "monets" table to a Drive
 * file or restores the table from one. onCreate keeps both buttons disabled until a sign-in
 * succeeds and a DriveServiceHelper has been built. Saving runs copydataout on a background thread
 * to fill my_backup, then turns each entry into one delimited line on the UI thread and uploads
 * the text under a name built from the date. Loading lets the user pick a file, parses its lines
 * into my_backup and runs load_drive_new, which writes them back row by row in one transaction.
 * my_backup, database and dbOpenHelper are shared by both paths, and CloseDB releases the last
 * two.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Scanner;

public class SaveDrive extends Activity {
	/**
	 * The two request codes only need to differ from each other, so that onActivityResult can tell
	 * the sign-in result from the file-picker result.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 15001;
	private static final int REQUEST_CODE_OPEN_DOCUMENT = 12018;
	private ExternalDbOpenHelper dbOpenHelper;
	private SQLiteDatabase database;	
    /**
     * NEW_TYPE is passed both as the MIME type of the uploaded backup and to the file picker,
     * which ties the files this screen saves to the files it offers for loading.
     */
    final String NEW_FILENAME = "caesar", NEW_FILENAMETYPE = ".bup", NEW_TYPE="caesar/bup";
	private SharedPreferences mSettings;
	/**
	 * Each record is written on one thread and read on another. copydataout fills it in the
	 * background and onPostExecute reads it, while the file parser fills it on the UI thread and
	 * load_drive_new reads it in the background. AsyncTask runs these steps in order, so the two
	 * sides never overlap within one task.
	 */
	private ArrayList<BackupMonet> my_backup = new ArrayList<BackupMonet>();
	/**
	 * Only 0 is tested. Any other value, including the default -1, selects the three-argument
	 * ExternalDbOpenHelper constructor in both the save and the load paths.
	 */
	private int path = -1;
	private DriveServiceHelper mDriveServiceHelper;
	private Button Load,Save;
    ProgressBar myProgressBar;
    int myProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedrop);
		mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),Context.MODE_PRIVATE);
		path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
		setTitle("Google Drive");
        myProgressBar = findViewById(R.id.progressSave);
        myProgressBar.setVisibility(View.GONE);
        Save = findViewById(R.id.butSaveDrop);
        Load = findViewById(R.id.butLoadDrop);
        // The buttons stay disabled until handleSignInResult succeeds, so neither action can run
        // before there is a Drive service.
        Save.setEnabled(false);
        Load.setEnabled(false);
        requestSignIn();
	}
	/**
	   * Start sign in activity.
           */
    private void requestSignIn() {
        // DRIVE_FILE limits access to files this app creates or the user opens through it. The
        // same scope is requested again for the credential in handleSignInResult.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }
    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    private void handleSignInResult(Intent result) {
        // The buttons are enabled and mDriveServiceHelper is assigned in the same success
        // callback, so by the time either button can be pressed the helper is set. On failure the
        // buttons stay disabled and only an alert is shown.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Save.setEnabled(true);
                    Load.setEnabled(true);
                        // The credential is bound to the account that has just signed in. The
                        // Drive client built from it sends requests over the Android HTTP
                        // transport and uses Gson for JSON.
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        this, Collections.singleton(DriveScopes.DRIVE_FILE));
                        credential.setSelectedAccount(googleAccount.getAccount());
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName(getResources().getString(R.string.app_name))
                                        .build();
                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    })
                .addOnFailureListener(exception -> {
                    MyCode.alert(exception.toString(), this);
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled or empty result in either case is ignored without any message. The user then
        // has to reopen the screen to retry sign-in, or press Load again to pick a file.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                }
                break;
            case REQUEST_CODE_OPEN_DOCUMENT:
                    if (resultCode == Activity.RESULT_OK && resultData != null) {
                        Uri uri = resultData.getData();
                        if (uri != null) {
                            openFileFromFilePickerNew(uri);
                        }
                    }
                    break;
                }
        super.onActivityResult(requestCode, resultCode, resultData);
    }
    public void onClickNewLoad(View v) {
        // A restore overwrites table rows, so the picker only opens after the user confirms.
        new AlertDialog.Builder(this, R.style.MyAlertDialog).setTitle(getResources().getString(R.string.backup))
            .setMessage(getResources().getString(R.string.tLoadDrop))
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              	public void onClick(DialogInterface dialog, int which) {
                    openFilePickerNew();
              	}
            }).create().show();
    }

    private void openFilePickerNew() {
        // If sign-in has not completed, the helper is null and pressing Load after confirming does
        // nothing.
        if (mDriveServiceHelper != null) {
            Intent intent = mDriveServiceHelper.createFilePickerIntent(NEW_TYPE);
            startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }
    private void openFileFromFilePickerNew(Uri uri) {
        if (mDriveServiceHelper != null) {
            mDriveServiceHelper.openFileUsingStorageAccessFramework(getContentResolver(), uri)
                    .addOnSuccessListener(nameAndContent -> {
                       // Parsing runs on the UI thread inside the success listener. The list is
                       // cleared first so that entries from an earlier save or load never mix with
                       // the file's lines.
                       my_backup.clear();
                       String name = nameAndContent.first;
                       String content = nameAndContent.second;
                       Scanner scanner = new Scanner(content);
                       String records[];
                       String my_separator = getString(R.string.delimeter);
                       while (scanner.hasNextLine()) {
                             // String.split treats the delimiter as a regular expression and drops
                             // trailing empty strings. Each saved line ends with the separator, so
                             // a line with an empty list field gives only 5 elements. Any field
                             // past records.length keeps whatever BackupMonet starts with.
                             records = (scanner.nextLine()).split(my_separator);
                             BackupMonet newmonet = new BackupMonet();
                             for(int i=0;i<records.length;i++) {
                                   if (i==0) {
                                       try {
                                            // Numeric fields that fail to parse become 0. For
                                            // example, a first field of "abc" gives my_count 0
                                            // instead of aborting the whole load.
                                            newmonet.my_count = Integer.parseInt(records[i]);
                                       } catch (Throwable t) {
                                            newmonet.my_count = 0;
                                       }
                                   }
                                   if (i==1) {
                                       try {
                                            newmonet.my_quality = Integer.parseInt(records[i]);
                                       } catch (Throwable t) {
                                            newmonet.my_quality = 0;
                                       }
                                   }
                                   if (i==2) {
                                       try {
		                            // The comment is stored as read, so any "(%*)" markers written
		                            // at save time go back into the database unchanged.
		                            newmonet.my_comment = records[i];
                                       } catch (Throwable t) {
		                            newmonet.my_comment = "";
                                       }
                                   }
                                   if (i==3) {
                                       try {
		                            newmonet.my_price = records[i];
                                       } catch (Throwable t) {
		                            newmonet.my_price = "";
                                       }
                                   }
                                   if (i==4) {
                                       try {
		                            newmonet.my_raznovid = Integer.parseInt(records[i]);
                                       } catch (Throwable t) {
		                            newmonet.my_raznovid = 0;
                                       }
                                   }
                                   if (i==5) {
                                       try {
		                            newmonet.my_list = records[i];
                                       } catch (Throwable t) {
		                            newmonet.my_list = "";
                                       }
                                    }
                            }
                            my_backup.add(newmonet);
                        }
                        // The restore starts only after every line has been parsed, because
                        // load_drive_new sizes its progress bar from my_backup.
                        new load_drive_new().execute();
                    })
                    .addOnFailureListener(exception -> {
                        MyCode.alert(exception.toString(), this);
                    });
        }
    }
    public void onClickSave(View v) {
        new save_drive().execute();
    }
    /**
     * Reading the database happens in doInBackground. Building the text and starting the upload
     * happen in onPostExecute on the UI thread, after my_backup has been filled.
     */
    private class save_drive extends AsyncTask<Void, Void, Void> {
          ProgressDialog WaitingDialog;
          @Override
          protected void onPreExecute() {
                WaitingDialog = ProgressDialog.show(SaveDrive.this, getResources().getString(R.string.savehead),getResources().getString(R.string.createbody), true);
          }
          @Override
          protected Void doInBackground(Void... params) {
               copydataout();
               return null;
          }
 		  @Override
		  protected void onPostExecute(Void result) {
                if (mDriveServiceHelper != null) {
                    if (mDriveServiceHelper != null) {
                        StringBuilder my_text = new StringBuilder();
                        String my_separator = getString(R.string.delimeter);
                        // An empty list, whether from an empty table or from copydataout failing,
                        // uploads nothing and shows the Drive error toast instead.
                        if (my_backup.size()>0) {
                            for (int i=0;i<my_backup.size();i++) {
                                String my_text2 = "";
                                // Field order in each line is count, quality, comment, price,
                                // raznovid and list, each followed by the separator. The parser in
                                // openFileFromFilePickerNew relies on this order to map indexes 0
                                // to 5.
                                my_text2 = Integer.toString(my_backup.get(i).my_count) + my_separator;
                                my_text2 = my_text2 + Integer.toString(my_backup.get(i).my_quality) + my_separator;
                                // A line break in the comment is written as "(%*)", as the comment
                                // editors store it, so that the record stays on one line.
                                my_text2 = my_text2 + my_backup.get(i).my_comment.replaceAll("\\R", "(%*)") + my_separator;
                                my_text2 = my_text2 + my_backup.get(i).my_price + my_separator;
                                my_text2 = my_text2 + Integer.toString(my_backup.get(i).my_raznovid) + my_separator;
                                my_text2 = my_text2 + my_backup.get(i).my_list + my_separator;
                                // Lines end in CRLF. Scanner.nextLine on load strips both
                                // characters, so the last field does not carry a stray carriage
                                // return.
                                my_text.append(my_text2+"\r\n");
                            }
                            Calendar dater = Calendar.getInstance();
                            // Calendar.MONTH counts from 0, hence the +1. Day 7 with MONTH 0 gives
                            // "caesar_7_1_" followed by the year and ".bup". Saving twice on the
                            // same day produces the same name.
                            String month = Integer.toString(dater.get(Calendar.MONTH) + 1);
                            String data = NEW_FILENAME+"_"+dater.get(Calendar.DAY_OF_MONTH) + "_" + month + "_" + dater.get(Calendar.YEAR) + NEW_FILENAMETYPE;
                            // The upload is asynchronous. The waiting dialog below is dismissed as
                            // soon as the upload has started, and its outcome is reported later by
                            // one of these two listeners.
                            mDriveServiceHelper.createsaveFile(data,my_text.toString(),NEW_TYPE).addOnSuccessListener(fileId -> {
                                          // These preferences are written only once the upload has
                                          // succeeded; a failed upload leaves them as they were.
                                          long currentTime = System.currentTimeMillis();
                                          SharedPreferences.Editor ed = mSettings.edit();
                                          ed.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), currentTime);
                                          ed.commit();
                                          ed = mSettings.edit();
                                          ed.putBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), false);
                                          ed.commit();
                                          MyCode.alert(getResources().getString(R.string.msg_save2), SaveDrive.this);
                            })
                            .addOnFailureListener(exception -> {
                                  Toast.makeText(SaveDrive.this,getResources().getString(R.string.msg_errordrive),Toast.LENGTH_LONG).show();
                            });
                        } else {
                           runOnUiThread(new Runnable() {
                               public void run() {
                                   Toast.makeText(SaveDrive.this,R.string.msg_errordrive,Toast.LENGTH_LONG).show();
                               }
                           });
                        }
                    }
                }
                // The dialog is dismissed on every path, including when mDriveServiceHelper is
                // null and nothing was uploaded.
                if (WaitingDialog != null && WaitingDialog.isShowing()) {
             		 WaitingDialog.dismiss();
		        }
		  }
    }
    private class load_drive_new extends AsyncTask<Void, Integer, Void> {
       @Override
       protected void onPreExecute() {
           myProgressBar.setVisibility(View.VISIBLE);
           myProgress = 0;
           // The maximum equals the number of parsed lines, and doInBackground publishes i+1 after
           // each update, so the bar is full after the last row.
           myProgressBar.setMax(my_backup.size());
       }
       @Override
       protected void onPostExecute(Void result) {
           myProgressBar.setVisibility(View.GONE);
       }
       @Override
       protected Void doInBackground(Void... params) {
          try {
              // Opens the same database copydataout reads, chosen by the same path preference.
              if (path==0) {
                  dbOpenHelper = new ExternalDbOpenHelper(SaveDrive.this, getResources().getString(R.string.DB_NAME));
              } else {
                  dbOpenHelper = new ExternalDbOpenHelper(SaveDrive.this, getResources().getString(R.string.DB_NAME), 0);
              }
              database = dbOpenHelper.openDataBase();
              if (database != null) {
                  try {
                      // All updates share one transaction. If any execSQL throws,
                      // setTransactionSuccessful is never reached and endTransaction rolls back
                      // every row, so the table is not left half restored.
                      database.beginTransaction();
                      // Parameters map as follows: value=count, quality=quality, myvf=raznovid,
                      // coment=comment, myxf=list, myprice=price. The last parameter, i, matches
                      // the row whose _id equals the line's zero-based position in the file.
                      String myupdate = "update monets set value=?, quality=?, myvf=?, coment=?, myxf=?, myprice=? WHERE _id=?";
                      for (int i = 0; i < my_backup.size(); i++) {
                          database.execSQL(myupdate, new Object[]{
                                  my_backup.get(i).my_count.intValue(),
                                  my_backup.get(i).my_quality.intValue(),
                                  my_backup.get(i).my_raznovid.intValue(),
                                  String.valueOf(my_backup.get(i).my_comment),
                                  String.valueOf(my_backup.get(i).my_list),
                                  String.valueOf(my_backup.get(i).my_price),
                                  i});
                          // Sends the number of rows done so far to onProgressUpdate on the UI
                          // thread.
                          publishProgress(i+1);
                      }
            	      database.setTransactionSuccessful();
                  } finally {
        	           database.endTransaction();   
                       // The database is closed inside the finally block, so it is released
                       // whether the transaction committed or rolled back.
                       CloseDB();
                  }
              }
          } catch (Throwable t){
			      // Any failure, including an open error or an exception from the update loop,
			      // shows the database error text with the exception. It then returns before the
			      // success toast below.
			      SaveDrive.this.runOnUiThread(new Runnable() {
                     public void run() {
                           Toast.makeText(SaveDrive.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                     }
                  });
                  return null;
          }
          // This toast is posted only when the load did not fail.
          SaveDrive.this.runOnUiThread(new Runnable() {
              public void run() {
                     Toast.makeText(SaveDrive.this,R.string.msg_load,Toast.LENGTH_LONG).show();
              }
          });
          return null;
       }
       @Override
       protected void onProgressUpdate(Integer... progress) {
          super.onProgressUpdate(progress);
          myProgressBar.setProgress(progress[0]);
       }
    }
	/**
	 * Runs on the background thread of save_drive. It replaces my_backup with one entry per row,
	 * read in ascending _id order so that the file lines follow row order.
	 */
	void copydataout() {
		try {
		     if (path==0) {
                 dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
             } else {
                 dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
             }
             database = dbOpenHelper.openDataBase();
        	 if (database != null) {
                  // Clearing here, after the database has opened, means an open failure leaves the
                  // previous contents of my_backup in place.
                  my_backup.clear();
                  Cursor cc = null;
                  String myquery = "SELECT value,quality,coment,myprice,myvf,myxf from monets ORDER BY _id ASC";
                  cc = database.rawQuery(myquery, null);
                  while (cc.moveToNext()) {
                        BackupMonet newmonet = new BackupMonet();
                        newmonet.my_count = cc.getInt(cc.getColumnIndex("value"));
                        newmonet.my_quality = cc.getInt(cc.getColumnIndex("quality"));
                        // Null text columns become empty strings. This keeps the save loop's
                        // string concatenation and replaceAll from seeing null.
                        String mycomment = cc.getString(cc.getColumnIndex("coment"));
                        if (mycomment!=null) {
                        	newmonet.my_comment = mycomment;
                        } else {
                        	newmonet.my_comment = "";
                        }
                        newmonet.my_price = cc.getString(cc.getColumnIndex("myprice"));
                        if (newmonet.my_price == null) {
                        	newmonet.my_price = "";
                        }
                        // myvf is read as text and parsed. For example, "12" gives 12, while an
                        // empty value or "x" gives 0.
                        String raz = cc.getString(cc.getColumnIndex("myvf"));
                        if (raz==null) {
                        	raz = "";
                        }
                        Integer raznc = 0;
                        if (!raz.equals("")) {
                        	try {
                        		raznc = Integer.parseInt(raz);
                        	} catch (Throwable error) {
                          		raznc = 0;
                        	}
                        }
                        if(raznc==null) {
                           raznc = 0;
                        }
                        newmonet.my_raznovid = raznc;
                        // The myxf value becomes the list field, written last in each saved line.
                        String myspisok = cc.getString(cc.getColumnIndex("myxf"));
                        if (myspisok!=null) {
                        	newmonet.my_list = myspisok;               	
                        } else {
                        	newmonet.my_list = "";
                        }
                        my_backup.add(newmonet);
                  }
                  cc.close();
        	 }
		}  catch (final Throwable t){
			   // Errors are reported through runOnUiThread because this method runs off the UI
			   // thread, where a Toast cannot be shown directly.
			   runOnUiThread(new Runnable() {
                  public void run() {
                        Toast.makeText(SaveDrive.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                  }
               });
		} finally {
		       // The finally block closes the database after both a successful read and a failed
		       // one.
		       CloseDB();
		}
	}
	/**
	 * Setting both references to null makes repeated calls harmless. This matters because CloseDB
	 * is reached from the finally blocks of both the save and the load paths.
	 */
	public void CloseDB() {
		if(database != null){
			database.close();
			database = null;
		}
		if(dbOpenHelper != null){
			dbOpenHelper.close();
			dbOpenHelper = null;
		}
	}
	/**
	 * Ends the activity without waiting for any upload or restore task still running.
	 */
	public void ClickClose(View v) {
		finish();
	}
}
