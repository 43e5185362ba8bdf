/*
 * A plain mutable holder for the outcome of one scramble or unscramble job, with the message in
 * Error and success in IsOK.
 */
package main.photoscrambler;

import android.graphics.Bitmap;

import java.io.File;

public class ScramblingResult {

	public String FileName;
	public String FileAbsolutePath;
	public String Error;
	public boolean IsOK;
	public Bitmap ReturnBitmap;
	public File ReturnFile;
	
	/**
	 * Each constructor sets at most one of ReturnBitmap and ReturnFile and leaves the other null;
	 * the four-argument form leaves both null.
	 */
	public ScramblingResult(String _fileName, String _fileAbsolutePath, String _error, boolean _isOK, Bitmap _returnBitmap){
		FileName = _fileName;
		FileAbsolutePath = _fileAbsolutePath;
		Error = _error;
		IsOK = _isOK;
		ReturnBitmap = _returnBitmap;
	}
	
	public ScramblingResult(String _fileName, String _fileAbsolutePath, String _error, boolean _isOK, File _returnFile){
		FileName = _fileName;
		FileAbsolutePath = _fileAbsolutePath;
		Error = _error;
		IsOK = _isOK;
		ReturnFile = _returnFile;
	}
	
	public ScramblingResult(String _fileName, String _fileAbsolutePath, String _error, boolean _isOK){
		FileName = _fileName;
		FileAbsolutePath = _fileAbsolutePath;
		Error = _error;
		IsOK = _isOK;
	}
}
