/*
 * Holds two path strings with getters and setters, and wraps calls to XCrypt encrypt and decrypt
 * that both use basepath as the first argument.
 */
package com.lorladex.usmstan;

public class fileCheck{
	String basepath="sdcard";
	String localPath="E4B15195D52E95641B353CBA7C7461A6";
	String filePath="3DB87778C14E5EAFA0F44EB798BDEBE75132E4B53AA516B78CD94FB22EC4A56E";
	
	public void setLocalPath(String lp){
		localPath=lp;
	}
	public String getLocalPath(){
		return localPath;
	}
	public void setFilePath(String fp){
		filePath=fp;
	}
	public String getFilePath(){
		return filePath;
	}
	/**
	 * Any exception is printed and swallowed, so an empty string comes back on failure.
	 */
	public String setFile(String x){
	     String result="";
	    
	    try{
	        result = XCrypt.encrypt(basepath,x);
	    }catch(Exception e){e.printStackTrace();}
	    return result;
	}
	public String getFile(String y){
	     String result="";
	    
	    try{
	        result=XCrypt.decrypt(basepath, y);
	    }catch(Exception e){e.printStackTrace();}
	    return result;
    }
}
