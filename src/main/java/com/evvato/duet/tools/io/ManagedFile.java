package com.evvato.duet.tools.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * ManagedFile extends a Java File object by wrapping a RandomAccessFile into also
 * being created/opened/closed via a unique Long key handle. This Long key then is referenced 
 * by the FileManager object which stores and retrieves ManagedFile objects via an internal
 * Map. 
 * 
 * @see FileManager
 */
public class ManagedFile extends File
{
	private long lHandle = 0;
	private long lFlag = 0;
	private RandomAccessFile access = null;
	
	/**
	 * Shared by all instances, so handles start at 1 and are never reused.
	 */
	private static long fileCount = 0;
	
	public ManagedFile(String sFilePath, long flag)
	{
		super(sFilePath);
		
		this.lHandle = ++fileCount;
		this.lFlag = flag;
	}
	
	/**
	 * Return the Long Key handle for this file
	 * 
	 * @return handle
	 */
	public long getHandle() 
	{
		return this.lHandle;
	}
	
	public long getIOFlag()
	{
		return this.lFlag;
	}
	
	/**
	 * Set the accessor on this ManagedFile object.
	 * An empty access mode closes the current accessor.
	 * 
	 * @param strAccess
	 * @return lRet
	 */
	public long setAccessor(String strAccess) 
	{
		long lRet = FileManager.FILE_OK;
		
		try {
			// A non-empty mode such as "r" or "rw" opens a new accessor and replaces the reference
			// held.
			if (strAccess.length() > 0)
				access = new RandomAccessFile(this, strAccess);
			else
			{
				// Closing with nothing open still returns FILE_OK.
				if (access != null) {
					access.close();
					access = null;
				}
			}
		}
		catch (IOException e) {
			// On failure the accessor is cleared, so the file then reads as closed.
			access = null;
			lRet = FileManager.FILE_DISK_ERROR;
		}
		catch (Exception e) {
			access = null;
			lRet = FileManager.FILE_DISK_ERROR;
		}
		
		return lRet;
	}
	
	/**
	 * Return the RandomAccessFile accessor object from a ManagedFile
	 * 
	 * @return RandomAccessFile
	 */
	public RandomAccessFile getAccessor() 
	{
		return access;
	}
}
