package com.evvato.duet.tools.io;

import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ObjectType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
	/* OSID Related Local Constants */
	public static final int FILE_OK = 0;
	/**
	 * These codes match FileManager's, whose results pass through here unchanged.
	 */
	public static final int FILE_INVALID_HANDLE = -1;              
	public static final int FILE_INVALID_FILENAME = -2;
	public static final int FILE_INVALID_IOFLAG = -3;
	public static final int FILE_INVALID_DIRECTORY = -4;
	public static final int FILE_DISK_ERROR = -5;
	public static final int FILE_INVALID_PARAMETER = -6;
	public static final int FILE_ALREADY_CLOSE = -7;
	public static final int FILE_NAME_EXISTS = -8;               
	public static final int FILE_END_OF_FILE = -9;               
	public static final int FILE_BUFFER_TOO_SMALL = -10;               
	public static final int FILE_DISK_FULL = -11;               
	public static final int FILE_DIRECTORY_NOT_LOADED = -12;            
	public static final int FILE_DIRECTORY_EXISTS = -13;            

	/* Public NetLinx constants for file management */
	public static final int IOFLAG_READ = 1; 
	public static final int IOFLAG_NEW = 2;
	public static final int IOFLAG_APPEND = 3;

	/**
	 * Root of every mapped path; it can be overridden with the duet.user.directory system
	 * property.
	 */
	private static final String USER_DIRECTORY = System.getProperty("duet.user.directory", "/user");
	
	public FileUtil()
	{
	}
	
	/**
	 * Close an open text file
	 * @param lFileHandle
	 * @return lRet
	 */
	public static final long FileClose(long lFileHandle)
	{
		return FileManager.getInstance().FileClose(lFileHandle);
	}
	
	/**
	 * Copy a file to another location
	 * @param sSrcFilePath
	 * @param sDstFilePath
	 * @return lRet
	 */
	public static final long FileCopy(String sSrcFilePath, String sDstFilePath)
	{
		long lRet = FILE_OK;
		InputStream in = null;
		OutputStream out = null;
		
		try {
			sSrcFilePath = getUserDirectory(sSrcFilePath);
			sDstFilePath = getUserDirectory(sDstFilePath);
			/* Check for existence of source */
			if (!new File(sSrcFilePath).exists())
				return FILE_INVALID_FILENAME;
			
			in = new FileInputStream(sSrcFilePath);
			// The destination is created or overwritten without any check.
			out = new FileOutputStream(sDstFilePath);
			
			byte buf[] = new byte[1024];
			int len = 0;
			
			// Copies in 1 KiB chunks until read signals the end.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			in.close();
			out.close();
		}
		catch (IOException e) {
			lRet = FILE_DISK_ERROR;
		}
		finally {
			// closed here too when the copy fails part way
			try { if (in != null) in.close(); } catch (IOException e) { }
			try { if (out != null) out.close(); } catch (IOException e) { }
		}
		
		return lRet;
	}

	/**
	 * Create a Directory with Path Name
	 * @param sDirPath
	 * @return lRet
	 */
	public static final long FileCreateDir(String sDirPath)
	{
		long lRet = FILE_OK;
		
		try {
			sDirPath = getUserDirectory(sDirPath);
			
			if (new File(sDirPath).exists())
				return FILE_DIRECTORY_EXISTS;
			
			// mkdirs also creates missing parents. Any existing entry, including a plain file,
			// gives FILE_DIRECTORY_EXISTS above.
			if (!new File(sDirPath).mkdirs())
				lRet = FILE_INVALID_DIRECTORY;
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}

	/**
	 * Delete a file from the system
	 * @param sFilePath
	 * @return lRet
	 */
	public static final long FileDelete(String sFilePath)
	{
		long lRet = FILE_OK;
		
		try {
			sFilePath = getUserDirectory(sFilePath);
			// delete fails for a missing file and for a non-empty directory; both report
			// FILE_INVALID_FILENAME.
			if (!new File(sFilePath).delete())
				lRet = FILE_INVALID_FILENAME;
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}
	
	/**
	 * Return the name of a file entry in a directory and the number of files
	 * @param sDirPath
	 * @param rStrBuffer
	 * @param rEntry
	 * @return lRet
	 */
	public static final long FileDir(String sDirPath, ObjectRef rStrBuffer, ObjectRef rEntry)
	{
		long lRet = FILE_OK;
		
		try {
			// The name goes into a string-typed reference, and the zero-based entry index comes
			// from a long-typed one.
			if (!ObjectType.STRING.equals(rStrBuffer.getType()) || !ObjectType.LONG.equals(rEntry.getType()))
				return FILE_INVALID_PARAMETER;
			
			sDirPath = getUserDirectory(sDirPath);

			if (!new File(sDirPath).exists())
				return FILE_INVALID_DIRECTORY;

			File dir = new File(sDirPath);
			File[] files = dir.listFiles();
	
			FileFilter fileFilter = new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isFile();
				}
			};
	
			// Only regular files are counted. listFiles gives no ordering guarantee, so an index
			// can name different files between calls.
			files = dir.listFiles(fileFilter);
			
			if (files.length == 0) 
				return FILE_DIRECTORY_NOT_LOADED;
	
			if (rEntry.toLong() >= files.length)
				return FILE_INVALID_PARAMETER;
			
			// The name gets a line separator appended; the return value is the file count, not a
			// status.
			rStrBuffer.valueOf(new StringBuffer(files[rEntry.toInt()].getName()).append(System.getProperty("line.separator")).toString());
			lRet = files.length;
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}
	
	/**
	 * Get the current directory path
	 * @param rStrDirPath
	 * @return lRet
	 */
	public static final long FileGetDir(ObjectRef rStrDirPath)
	{
		long lRet = FILE_OK;
		
		// This is the JVM working directory, not USER_DIRECTORY; the call always returns FILE_OK.
		rStrDirPath.valueOf(System.getProperty("user.dir"));
		
		return lRet;
	}

	/**
	 * Open a File
	 * 
	 * @param sFilePath
	 * @param lIOFlag
	 * @return lRet
	 */
	public static final long FileOpen(String sFilePath, long lIOFlag) 
	{
		// Paths are mapped here; FileManager opens whatever path it is given.
		sFilePath = getUserDirectory(sFilePath);
		
		return FileManager.getInstance().FileOpen(sFilePath, lIOFlag);
	}
	
	/**
	 * Read from a Text file
	 * @param lFileHandle
	 * @param rStrBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public static final long FileRead(long lFileHandle, ObjectRef rStrBuffer, long lBufLen)
	{
		return FileManager.getInstance().FileRead(lFileHandle, rStrBuffer, lBufLen);
	}
	
	/**
	 * Read a line from a Text file
	 * @param lFileHandle
	 * @param rStrBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public static final long FileReadLine(long lFileHandle, ObjectRef rStrBuffer, long lBufLen)
	{
		return FileManager.getInstance().FileReadLine(lFileHandle, rStrBuffer, lBufLen);
	}
	
	/**
	 * Remove a directory from system
	 * @param sDirPath
	 * @return lRet
	 */
	public static final long FileRemoveDir(String sDirPath)
	{
		long lRet = FILE_OK;
		
		try {
			sDirPath = getUserDirectory(sDirPath);
			
			File dir = new File(sDirPath);
			
			if (dir.exists())
			{
				// Deletion is recursive. On failure, whatever was removed before the failure stays
				// removed.
				if (!deleteDir(dir))
					lRet = FILE_DISK_ERROR;
			}
			else
				lRet = FILE_INVALID_DIRECTORY;
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}

	/**
	 * Rename a File
	 * @param sFilePath
	 * @param sNewFileName
	 * @return lRet
	 */
	public static final long FileRename(String sFilePath, String sNewFileName)
	{
		long lRet = FILE_OK;
		
		try {
			sFilePath = getUserDirectory(sFilePath);
			
			File file = new File(sFilePath);
			
			if (!file.exists())
				return FILE_INVALID_FILENAME;
			
			// The new name is mapped as a full path, so "b.txt" becomes USER_DIRECTORY/b.txt and
			// not a sibling of the source.
			sNewFileName = getUserDirectory(sNewFileName);
			
			File file2 = new File(sNewFileName);
			
			if (file2.exists()) 
				return FILE_NAME_EXISTS;
			
			if (!file.renameTo(file2))
				lRet = FILE_DISK_ERROR; // IO Error / Disk System Error / File Open?
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}
	
	/**
	 * Find the length of a file by path
	 * @param sFilePath
	 * @return lRet
	 */
	public static final long FileSize(String sFilePath)
	{
		long lRet = FILE_OK;
		
		try {
			sFilePath = getUserDirectory(sFilePath);
			
			File file = new File(sFilePath);
			
			if (!file.exists())
				return FILE_INVALID_FILENAME;
			
			lRet = file.length();
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		return lRet;
	}
	
	/**
	 * Get the size of a text file by handle
	 * @param lFileHandle
	 * @return lRet
	 */
	public static final long FileSize(long lFileHandle)
	{
		return FileManager.getInstance().FileSize(lFileHandle);
	}
	
	/**
	 * Seek to a position in a text file
	 * @param lFileHandle
	 * @param lPos
	 * @return lRet
	 */
	public static final long FileSeek(long lFileHandle, long lPos)
	{
		return FileManager.getInstance().FileSeek(lFileHandle, lPos);
	}
	
	/**
	 * Write to a Text file
	 * @param lFileHandle
	 * @param sBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public static final long FileWrite(long lFileHandle, String sBuffer, long lBufLen)
	{
		return FileManager.getInstance().FileWrite(lFileHandle, sBuffer, lBufLen);
	}
	
	/**
	 * Write a line to a Text file
	 * @param lFileHandle
	 * @param sBuffer
	 * @param lLineLen
	 * @return lRet
	 */
	public static final long FileWriteLine(long lFileHandle, String sBuffer, long lLineLen)
	{
		return FileManager.getInstance().FileWriteLine(lFileHandle, sBuffer, lLineLen);
	}

	/**
	 * Deletes depth first and stops at the first failure. A plain file is simply deleted.
	 */
	public static final boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) 
			{
		   		boolean success = deleteDir(new File(dir, children[i]));
		    	if (!success)
		    		return false;
			}
		}
	
		// The directory is now empty so delete it
		return dir.delete();
	}

	public static final String getUserDirectory(String path)
	{
		if (path != null && path.length() != 0)
		{
			String dir = "";
			
			// The separator in the prefix check stops "/username" from passing as inside "/user";
			// it maps to "/user/username".
			if (!path.equals(USER_DIRECTORY) && !path.startsWith(USER_DIRECTORY + "/"))
			{
				// Both "a.txt" and "/a.txt" map to "/user/a.txt" with the default root. Null or
				// empty maps to the root itself.
				if (path.indexOf("/") != 0)
					dir = new StringBuffer(USER_DIRECTORY + "/").append(path).toString();
				else
					dir = new StringBuffer(USER_DIRECTORY).append(path).toString();
			}
			else
				dir = path;
			
			return dir;
		}
		else
			return USER_DIRECTORY;
	}
}
