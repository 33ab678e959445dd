package com.i2.ds.install.policyagent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Moves the files of the pnp.home directory from the old home to the new one.
 */
public class ObtainFiles {


  private static String sConfigFile = "config.properties";
  private static String sI2Prop  = "Enovia.properties";
  private static String userhome = System.getProperty("user.home");
  private static String javahome = System.getProperty("java.home");
  private static String separator = System.getProperty("file.separator");

  // Properties container
  private java.util.Properties properties = new java.util.Properties();

  private File[] files;
  private String absPath;

  private File currentDir;
  private File newDir;
  private File TestDir;
  public String sPnpHome = "pnp.home";

  public String pnphome;
  public String oldpnphome;
  public String I2_FILE_LOC;


  /**
   * This method prints a message to standard output.
   *
   */
  public void printMsg(String msg){
    System.out.println(msg);
    System.out.flush();
  }


  /*
   * This method loads the old home value from the Enovia.properties file
   *
   */
    public void setOldHome() {
      oldpnphome = getHomeValue();
    }


  /* 
   * This method loads the new home value from the Enovia.properties file
   *
   */
    public void setNewHome() {
      pnphome = getHomeValue();
    }  


  /*
   * This method reads the config.properties file to find out where the
   * Enovia.properties file is and returns the cache directory it records under sPnpHome
   *
   * Locations supported:  user directory via System.getProperty("user.home")
   *                       java directory via System.getProperty("java.home")
   *
   */
  private String getHomeValue(){

    String enovia_home = null;

    try{
      // config.properties is read from the working directory. Both loads go into the same
      // Properties, so keys from the config file stay present.
      try (FileInputStream in = new FileInputStream(sConfigFile)) { properties.load(in); }

      I2_FILE_LOC = properties.getProperty("I2_FILE_LOC");

      // Only the exact value "java.home" selects java.home. Any other value, or none at all, reads
      // from user.home.
      if ("java.home".equals(I2_FILE_LOC)) {
        // Will read the Enovia.properties file from java.home
        try (FileInputStream in = new FileInputStream( javahome+separator+sI2Prop)) { properties.load(in); }
        enovia_home = properties.getProperty( sPnpHome );
      }else {
          // Will read the Enovia.properties file from user.home
          try (FileInputStream in = new FileInputStream( userhome+separator+sI2Prop)) { properties.load(in); }
          enovia_home = properties.getProperty( sPnpHome );
      }

    } catch(Exception e){
          // On any failure this returns null instead of throwing.
          printMsg("Exception detected in getHomeValue() while attempting to obtain the Enovia.properties file's home location");
    }

    return enovia_home;
  }


  /**
   * This method will load the files from the old home directory
   *
   */
  public void getFiles() {

    int ii;
    int cnt = 0;

    // oldpnphome must name a readable directory. Otherwise listFiles returns null and the next
    // line fails.
    currentDir = new File(oldpnphome);
    File[] filelist = currentDir.listFiles();
    File[] files_tmp = new File[filelist.length];

    for (ii=0; ii<filelist.length; ii++){
      // Only regular files are collected. Subdirectories are skipped.
      if (filelist[ii].isFile()){
        files_tmp[cnt] = filelist[ii];
        cnt++;
      }
    }

    files = new File[cnt];

    // files_tmp is filled from index 0 without gaps, so its first cnt entries are exactly the
    // files. For example, 5 entries with 3 files gives [f, f, f, null, null] and a files array of
    // length 3.
    for(ii=0; ii<files_tmp.length; ii++) {
      if(files_tmp[ii] != null) {
        files[ii] = files_tmp[ii];
      }
    }
  }


  /**
   * This method copies the old home files into the new home
   * pnp.home directory.
   *
   */
     public void copyfiles() throws IOException {

        printMsg("Getting ready to copy the files from the old directory to the new...");

        FileInputStream fis  = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        String newname = null;
        int c;

        for (int kk=0; kk < files.length ; kk++){

          printMsg("Copying: "+files[kk]);

          try {

            // Re-reads pnp.home for every file, so each file goes to the current new home value.
            setNewHome();
            fis = new FileInputStream(files[kk]);
            bis = new BufferedInputStream(fis);            

            newname = pnphome+File.separator+files[kk].getName();

            fos = new FileOutputStream(newname);
            bos = new BufferedOutputStream(fos);            
          
            // Read data from the inputstream and write out to the output
            // stream.
            while ((c = bis.read()) >= 0) {
                bos.write(c);
            }

          }catch (FileNotFoundException e) {
            printMsg("Opps!  copyfiles() threw an exception while attempting to find: "+files[kk]);
            // Rethrown after logging. Files not yet reached are not copied.
            throw e;
          }

          try {
            bis.close();
            bos.close();
          }catch (IOException e) {
            printMsg("Opps! copyFiles() threw an exception while closing the streams...");
            throw e;
          }

        }

       printMsg("Finished copying the files from the old directory to the new...");

    }


  /**
   * This method removes the old home files from the original location.
   *
   */
  public void removeFiles() {
    // Deletes the old home directory and everything beneath it, subdirectories included.
    removeTree( new File(oldpnphome) );
  }

  /**
   * This is recursive method to delete files and directory 
   * @param fromFile file or directory to delete
   */
   private void removeTree(File fromFile) {
      int j;
      String[] files;

      printMsg("Removing: "+fromFile);

      // A directory is emptied first because File.delete does not remove a non-empty directory.
      if ( fromFile.isDirectory() ) {
        printMsg("   That is a directory so we are deleting all of the files in the directory first!");
        files = fromFile.list();
        for ( j = 0; j < files.length; ++j ) {
          File source = new File(fromFile + separator + files[j]);
          if ( source.isDirectory() ) {
            removeTree(source);
          }
          else {
            source.delete();
          }
        }
        fromFile.delete();
      }
      else{
        fromFile.delete();
      }
   }



  /**
   * This method copies a single file into the given directory under the given name,
   * creating the directory if needed.
   *
   */
  public void copyFile(String filestoMove, String movetoLocation, String fileName) throws IOException{

    FileInputStream theFile  = null;
    FileOutputStream mvFile = null;
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    int c;

    try {
      printMsg("Copying: "+filestoMove+"  --->  "+movetoLocation+separator+fileName);

      theFile = new FileInputStream(filestoMove);
      bis = new BufferedInputStream(theFile);

      File theDir = new File(movetoLocation);

      if(!theDir.exists()){
        theDir.mkdirs();
      }

      mvFile = new FileOutputStream(movetoLocation + separator + fileName);
      bos = new BufferedOutputStream(mvFile);

      // Read data from the inputstream and write out to the output
      // stream.
      while ((c = bis.read()) >= 0) {
          bos.write(c);
      }

    } catch (IOException e) {
      printMsg("Opps! An exception was caught while attempting to copy the file!");
      throw e;
    }

    try {
      bis.close();
      bos.close();
    } catch (IOException e) {
      printMsg("Opps! An exception was caught while attempting to close the streams");
      throw e;
    }
  }
}
