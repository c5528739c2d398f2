/*
 * Resolves working folders under one root directory, which is placed on primary external storage
 * when it is mounted and otherwise under the app's internal cache directory. The static getters
 * all go through getCachePath and then createFolder, and return a path ending in "/", or "" on any
 * exception. An instance binds to the "cache" subfolder and maps each URL to a file inside it. If
 * that folder cannot be resolved, cacheDir stays null, getFile returns null and isCacheEnabled
 * reports false.
 */
package com.welritro.cms.front.and.core;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class VCmsFileCache {
    
    private static String DIR_ROOT = "Acme_Ivory"; 
    public static String FILE_DOWNLOADS = "downloads.txt";
    public static String FILE_MY_ITEMS = "SFITEMS";
    public static String DIR_DOWNLOADS = "downloads";
    public static String DIR_TEMP = "temp";
    public static String DIR_CACHE = "cache";
    public static String savePath = "";
    
    private File cacheDir;
    
    //Checks if directories exist or create and returns the absolute path.
    private static final String createFolder(File pathFile){
		// If a regular file already sits at the wanted path, it is deleted so that mkdirs can
		// create a directory there. The trailing "/" lets callers append a file name directly.
		try{
			if (pathFile.exists()) {
				if(pathFile.isDirectory()){
					return pathFile.getAbsolutePath()+"/";
				} else {
					pathFile.delete();
				}
			}
			pathFile.mkdirs();
			return pathFile.getAbsolutePath()+"/";
		}catch(Exception e){return "";}
	}
    public static String getCachePath(Context context, String folder) {
    	try{
    		 String state = Environment.getExternalStorageState();
    		 File pathFile;
    		 // For example, with no mounted external storage the temp folder resolves to <app
    		 // cache dir>/Acme_Ivory/temp/.
    		 if (!state.equals(Environment.MEDIA_MOUNTED))
    			 pathFile = new File(context.getCacheDir().getAbsolutePath(), DIR_ROOT+"/"+folder);
    		 else 
    			 pathFile = new File(Environment.getExternalStorageDirectory(), DIR_ROOT+"/"+folder);
    		 // Any exception, including one from context or Environment, makes the method return
    		 // "" rather than throw.
    		 return createFolder(pathFile);
    	}catch(Exception e){return "";}
	}
    
    public static boolean isPrimaryExternalStorageMounted() {
    	String state = Environment.getExternalStorageState();
    	return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    public static final String getSavePath(Context context){
		return getCachePath(context, DIR_DOWNLOADS);
	}
    
    public static final String getTemporalPath(Context context){
		return getCachePath(context, DIR_TEMP);
	}
    public VCmsFileCache(Context context){
        //Find the dir to save cached images
			if (cacheDir == null){
				String storageStatePath = getCachePath(context, DIR_CACHE);
				// An empty path from getCachePath leaves cacheDir null, which disables the cache
				// for this instance.
				if(storageStatePath != ""){
					cacheDir  = new File(storageStatePath);
				}else{
					cacheDir = null;
				}
			}
    }
    public File getFile(String url){
        //Files are identified by the hashcode of the url.
        if(cacheDir != null){
        	// The file name is the URL's hashCode in decimal and may be negative, such as
        	// "-1640531527". Two URLs with the same hash share one file.
        	String filename=String.valueOf(url.hashCode());
            File f = new File(cacheDir, filename);
            // The returned File may not exist yet; callers must check before reading it.
            return f;
        }else{
        	return null;
        }
    }
    
    /**
     * Write errors are swallowed; the stream is closed either way.
     */
    public void saveFile(File f, byte[] fileData){
    	try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
 			bos.write(fileData);  
 			bos.flush();
    	}catch(Exception ex){
    		
    	}
    }
    
    public void clear(){
    	if(cacheDir != null){
	        // listFiles returns null when cacheDir is not a readable directory. Only direct
	        // children are deleted, and File.delete does not remove a non-empty subdirectory.
	        File[] files=cacheDir.listFiles();
	        if(files==null){
	        	return;	
	        }
	        for(File f:files)
	            f.delete();
    	}
    }

	public boolean isCacheEnabled() {
		return cacheDir!= null;
	}
	
	

}
