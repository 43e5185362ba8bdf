/*
 * Keeps the login state in static fields and stores the password with a failed-attempt count in a
 * private file in the app's files directory, encrypted through EncryptUtils using
 * ApplicationSettings.GetUID as the first argument. LoadPassword has to run before Login, because
 * Login compares input against the password field that only LoadPassword sets. On each failure
 * with deletion enabled, Login raises the count and rewrites the file through EditCurrentPassword.
 * When the limit is reached it clears the stored codes and the password file. Save and edit
 * outcomes go into passwordChanged, which IsPasswordChanged returns once and then resets.
 */
package common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class SessionState {
  private static boolean sessionState = false;
  private static PasswordChange passwordChanged = PasswordChange.NoChange;
  private static int tryCount = 0;
  private static String password;
  private static String FileName = "ghh12kjbh1_134ll.txt";
  private static boolean passwordExists;
  
  private static int PASSWORD_TRY_COUNT = 5;
  /**
   * While this is false, Login never increments tryCount, so wrong passwords never lead to
   * clearing.
   */
  private static boolean IsDeleteAfterTryCountEnabled = false;
  
  /**
   * Return codes of Login.
   */
  public static int PASSWORD_WRONG = 0;
  public static int PASSWORD_OK = 1;
  public static int PASSWORD_CLEARED = 2;
  
  public static int Login(String _password, Context context){
    int retVal = 0;
    
    // If password is null because nothing was loaded or it was cleared, every input fails. A null
    // _password throws here.
    sessionState = _password.equals(password);
    if (!sessionState) {
      if (IsDeleteAfterTryCountEnabled) {
        tryCount++;
        
        // Rewrites the file with the same password so the raised tryCount survives a restart. It
        // also overwrites passwordChanged as a side effect.
        EditCurrentPassword(password, password, context);
        // With a limit of 5, the fourth wrong attempt returns PASSWORD_WRONG with tryCount 4, and
        // the fifth returns PASSWORD_CLEARED.
        if (tryCount == PASSWORD_TRY_COUNT) {
          CodeDesc.ClearCodes(context);
          ClearPassword(context);
          retVal = PASSWORD_CLEARED;
        }
        else 
          retVal = PASSWORD_WRONG;
      }
      else
        retVal = PASSWORD_WRONG;
    }
    else {
      // Resets and persists the count, so failures are counted again from zero after a success.
      tryCount = 0;
      EditCurrentPassword(password, password, context);
      retVal = PASSWORD_OK;
    }
      
    
    return retVal;
  }
  
  public static int GetNumberOfAttempts() {
    return tryCount;
  }
  
  public static boolean IsLoggedIn() {    
    return sessionState;
  }
  
  public static void LogOut() {
    sessionState = false;
  }
  
  /**
   * Read-once flag: a second call without a new save or edit returns NoChange.
   */
  public static PasswordChange IsPasswordChanged() {
    PasswordChange retVal = passwordChanged;
    
    passwordChanged = PasswordChange.NoChange;
    
    return retVal;
  }
  
  public static boolean PasswordExists() {
    return passwordExists;
  }
  
  // The file holds the encrypted "password + separator + try count" on its last line
  public static void LoadPassword(Context context) {
    String input = "";
    String text = "";
    
    try {
      File f = new File(context.getFilesDir(), FileName);
  
        // Each line overwrites text, so only the last line is decrypted.
        BufferedReader br = new BufferedReader(new FileReader(f));
        String line;
       
        while ((line = br.readLine()) != null) {
            text = line;
        }
        br.close(); 
        
        input = EncryptUtils.decrypt(ApplicationSettings.GetUID(context), text);
        // For example, a decrypted "abc123&&&&&&&&&&&&&&&&;2" yields password "abc123" and
        // tryCount 2.
        password = input.split("&&&&&&&&&&&&&&&&;")[0];
        tryCount = Integer.parseInt( input.split("&&&&&&&&&&&&&&&&;")[1] );
        passwordExists = true;
    }
    catch (Exception e) {
      // On any failure the count restarts at 0, and the password counts as absent unless the
      // file decrypts as the older format, the password without a try count.
      tryCount = 0;
      passwordExists = false;
      try {
        password = EncryptUtils.decrypt(ApplicationSettings.GetUID(context), text);
        // Strips the run of 16 ampersands so that only the password remains.
        password = password.replaceAll("&&&&&&&&&&&&&&&&", "");
        passwordExists = true;
      }
      catch (Exception err) {
        passwordExists = false;
      }
    }
  }
  
  public static void SaveNewPassword(String newPassword, Context context){
    try {
      // Writes a count of 0 whatever the current tryCount is, and leaves the password field
      // unchanged.
      String encryptedPassword = EncryptUtils.encrypt(ApplicationSettings.GetUID(context), newPassword + "&&&&&&&&&&&&&&&&;0");
      FileOutputStream outputStream = context.openFileOutput(FileName , Context.MODE_PRIVATE);
      outputStream.write(encryptedPassword.getBytes());
      outputStream.close();
      
      passwordChanged = PasswordChange.OK;
    }
    catch (Exception e) {
      passwordChanged = PasswordChange.Error;
    }
  }
  
  public static void EditCurrentPassword(String currentPassword, String newPassword, Context context){
    try {
      // Login passes password twice, so this check matches whenever password is non-null. A null
      // password throws here, and the catch records Error.
      if (currentPassword.equals(password)) {
        String encryptedPassword = EncryptUtils.encrypt(ApplicationSettings.GetUID(context), newPassword + "&&&&&&&&&&&&&&&&;" + tryCount);
        FileOutputStream outputStream = context.openFileOutput(FileName , Context.MODE_PRIVATE);
        outputStream.write(encryptedPassword.getBytes());
        outputStream.close();
        
        passwordChanged = PasswordChange.OK;
      }
      else 
        passwordChanged = PasswordChange.WrongPassword;
    }
    catch (Exception e) {
      passwordChanged = PasswordChange.Error;
    }
  }
  
  public static void ClearPassword(Context context){
    File f = new File(context.getFilesDir(), FileName);
    // Login then fails for every input until LoadPassword reads a new file.
    password = null;
    
    if (f.exists())
      f.delete();

  }

}
