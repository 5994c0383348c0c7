package com.evvato.duet.tools.io;

import com.evvato.duet.tools.lang.ObjectRef;
import com.evvato.duet.tools.lang.ObjectType;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * FileManager manages the file system for the Duet Module by maintaining
 * an internal Map of ManagedFile objects keyed by a unique file handle.
 * Each file references a RandomAccessFile object which allows for
 * reading and writing.
 * 
 */
public class FileManager
{
	/* OSID Related Local Constants */
	public static final int FILE_OK = 0;
	/**
	 * Error codes are all negative, so they can never be mistaken for a file handle, which starts
	 * at 1.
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
	
	private static FileManager m_instance = null;
	/**
	 * Handles map to open and closed files alike; FileClose releases only the accessor and never
	 * removes the entry.
	 */
	private Map fileMap = 
		Collections.synchronizedMap(new HashMap());
	/**
	 * Guards seek and write on the shared accessors; reads do not take this lock.
	 */
	private Object sync = new Object();
	
	/* 
	 * Private constructor for the singleton
	 */
	private FileManager()
	{
	}
	
	/**
	 * Get the singleton instance of the file manager
	 * @return FileManager
	 */
	public static synchronized FileManager getInstance()
	{
		if (m_instance == null)
			m_instance = new FileManager();
		
		return m_instance;
	}
	
	/**
	 * Open a File
	 * 
	 * @param sFilePath
	 * @param lIOFlag
	 * @return lRet
	 */
	public long FileOpen(String sFilePath, long lIOFlag) 
	{
		long lRet = FILE_OK;
		
		try {
			// Checked before a ManagedFile is built, because every construction uses up a handle
			// number.
			if (lIOFlag < IOFLAG_READ || lIOFlag > IOFLAG_APPEND)
				return FILE_INVALID_IOFLAG;
			
			// The handle is assigned here, so a failed open still skips that number.
			ManagedFile file = new ManagedFile(sFilePath, lIOFlag);
			
			if (lIOFlag == IOFLAG_READ)
			{
				if (!file.exists())
					lRet = FILE_INVALID_FILENAME;
				else
				{
					file.setAccessor("r");
				}
			}
			else if (lIOFlag == IOFLAG_APPEND)
			{
				if (!file.exists()) 
				{
					if (!file.createNewFile())
						lRet = FILE_DISK_ERROR;
				}
				
				if (lRet == FILE_OK) {
					file.setAccessor("rw");
					// Move the pointer to the end so that writes extend the file instead of
					// overwriting it.
					file.getAccessor().seek(file.getAccessor().length());
				}
			}
			else
			{
				/* If file exists, just delete it and make a new one */
				if (file.exists()) 
					file.delete();

				// IOFLAG_NEW truncates by deleting and re-creating, not by opening in place.
				if (file.createNewFile())
					file.setAccessor("rw");
				else
					lRet  = FILE_DISK_ERROR; /* Disk or directory full? */
			}
			
			if (file != null && lRet == FILE_OK) 
			{
				fileMap.put(new Long(file.getHandle()), file);
				lRet = file.getHandle();
			}
		}
		catch (IOException e) {
			lRet = FILE_DISK_ERROR;
		}
		catch (Exception e) {
			lRet = FILE_DISK_ERROR;
		}
		
		// A handle of 0 would read as FILE_OK, so it is reported as an invalid handle instead.
		if (lRet == FILE_OK)
			lRet = FILE_INVALID_HANDLE;
			
		return lRet;
	}
	
	/**
	 * Close an open File
	 * 
	 * @param lFileHandle
	 * @return lRet
	 */
	public long FileClose(long lFileHandle)  
	{
		long lRet = FILE_OK;
		ManagedFile file = getFile(lFileHandle);
		
		if (file != null) 
		{
			// A null accessor means the handle was closed before; repeat closes get
			// FILE_ALREADY_CLOSE, not FILE_INVALID_HANDLE.
			if (file.getAccessor() != null)
				lRet = file.setAccessor("");
			else
				lRet = FILE_ALREADY_CLOSE;
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Read from a Text file
	 * @param lFileHandle
	 * @param rStrBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public long FileRead(long lFileHandle, ObjectRef rStrBuffer, long lBufLen) 
	{
		long lRet = FILE_OK;
		
		// The buffer reference must be string-typed, since the text is stored into it.
		if (!ObjectType.STRING.equals(rStrBuffer.getType()))
			return FILE_INVALID_PARAMETER;

		RandomAccessFile access = getFileAccess(lFileHandle);
		
		if (access != null) 
		{
			StringBuffer buffer = new StringBuffer();
			int count = 0;
			
			try {
				// The cap is the whole file length, not the bytes left, so reading from mid-file
				// can stop early: a 100-byte file at position 90 with lBufLen 50 returns 10.
				long len = access.length();
				
				if (len > 0) 
				{
					if (len > lBufLen)
						len = lBufLen;
				
					// Each byte becomes one char without charset decoding. If lBufLen is zero or
					// less, nothing is read and FILE_OK is returned.
					while (buffer.length() < len) {
						int temp =  access.read();
						
						if (temp < 0) 
						{
							lRet = FILE_END_OF_FILE;
							break;
						}
						
						buffer.append((char)temp);
						count++;
					}
					
					// A partial read still returns its count; FILE_END_OF_FILE is kept only when
					// nothing was read.
					if (buffer.length() > 0) 
					{
						rStrBuffer.valueOf(buffer.toString());
						lRet = buffer.length();
					}
				}
				else
					lRet = FILE_END_OF_FILE;
			}
			catch (EOFException e) {
				if (buffer.length() > 0) {
					rStrBuffer.valueOf(buffer.toString());
					lRet = buffer.length();
				}
				else
					lRet = FILE_END_OF_FILE;
			}
			catch (IOException e) {
				lRet = FILE_DISK_ERROR;
			}
			catch (Exception e) {
				lRet = FILE_DISK_ERROR;
			}
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Read a line from a Text file
	 * @param lFileHandle
	 * @param rStrBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public long FileReadLine(long lFileHandle, ObjectRef rStrBuffer, long lBufLen)
	{
		long lRet = FILE_OK;
		
		if (!ObjectType.STRING.equals(rStrBuffer.getType()))
			return FILE_INVALID_PARAMETER;
		
		RandomAccessFile access = getFileAccess(lFileHandle);
		
		if (access != null) 
		{
			StringBuffer buffer = new StringBuffer();
			
			try {
				if (access.length() > 0) 
				{
					String temp =  access.readLine();
					
					if (temp != null) 
					{
						buffer.append(temp);
						// lBufLen of zero or less means no limit. Longer lines are cut, and their
						// rest is still consumed, because readLine has already moved past them.
						if (lBufLen > 0 && lBufLen < buffer.length()) 
							rStrBuffer.valueOf(buffer.substring(0, (int)lBufLen));
						else
							rStrBuffer.valueOf(buffer.toString());
						
						lRet = rStrBuffer.stringValue().length();
					}
					else
						lRet = FILE_END_OF_FILE;

				}
				else
					lRet = FILE_END_OF_FILE;
			}
			catch (EOFException e) {
				if (buffer.length() > 0) {
					rStrBuffer.valueOf(buffer.toString());
					lRet = buffer.length();
				}
				else
					lRet = FILE_END_OF_FILE;
			}
			catch (IOException e) {
				lRet = FILE_DISK_ERROR;
			}
			catch (Exception e) {
				lRet = FILE_DISK_ERROR;
			}
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Seek to a position in a File
	 * 
	 * @param lFileHandle
	 * @param lPos
	 * @return lRet
	 */
	public long FileSeek(long lFileHandle, long lPos) 
	{
		long lRet = FILE_OK;
		RandomAccessFile access = getFileAccess(lFileHandle);
		
		if (access != null) 
		{
			try {
				// Seeking up to and including the length is allowed; a negative position makes
				// seek throw, which gives FILE_DISK_ERROR.
				if (access.length() >= lPos)
				{
					synchronized (sync) {
						access.seek(lPos);
					}
					
					// Returns the new position, so seeking to 0 returns FILE_OK's value.
					lRet = access.getFilePointer();
				}
				else
					lRet = FILE_INVALID_PARAMETER;
			}
			catch (IOException e) {
				lRet = FILE_DISK_ERROR;
			}
			catch (Exception e) {
				lRet = FILE_DISK_ERROR;
			}
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Write to a Text file
	 * @param lFileHandle
	 * @param sBuffer
	 * @param lBufLen
	 * @return lRet
	 */
	public long FileWrite(long lFileHandle, String sBuffer, long lBufLen) 
	{
		long lRet = FILE_OK;
		String sub;
		
		if (sBuffer.length() == 0) 
			return FILE_INVALID_PARAMETER;
			
		RandomAccessFile access = getFileAccess(lFileHandle);
		
		if (access != null) 
		{
			try {
				sub = sBuffer;
				
				// Cut to lBufLen characters: "Hello" with lBufLen 3 writes "Hel" and returns 3.
				// writeBytes keeps only the low byte of each char.
				if (sBuffer.length() > lBufLen) 
					sub = sBuffer.substring(0, (int)lBufLen);

				synchronized (sync) {
					access.writeBytes(sub);
				}

				lRet = sub.length();
			}
			catch (IOException e) {
				lRet = FILE_DISK_ERROR;
			}
			catch (Exception e) {
				lRet = FILE_DISK_ERROR;
			}
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Write a line to a Text file
	 * @param lFileHandle
	 * @param sBuffer
	 * @param lLineLen
	 * @return lRet
	 */
	public long FileWriteLine(long lFileHandle, String sBuffer, long lLineLen)
	{
		long lRet = FILE_OK;
		String sub;
		
		if (sBuffer.length() == 0) 
			return FILE_INVALID_PARAMETER;
			
		RandomAccessFile access = getFileAccess(lFileHandle);
		
		if (access != null) 
		{
			try {
				sub = sBuffer;
				
				if (sBuffer.length() > lLineLen) 
					sub = sBuffer.substring(0, (int)lLineLen);

				// The separator is added after truncation, so it is never cut and it counts in the
				// result: "abc" on a "\n" system returns 4.
				sub = new StringBuffer(sub).append(System.getProperty("line.separator")).toString();
				
				synchronized (sync)
				{
					access.writeBytes(sub);
				}
				
				lRet = sub.length();
			}
			catch (IOException e) {
				lRet = FILE_DISK_ERROR;
			}
			catch (Exception e) {
				lRet = FILE_DISK_ERROR;
			}
		}
		else
			lRet = FILE_INVALID_HANDLE;
		
		return lRet;
	}
	
	/**
	 * Find the length of a File by handle
	 * 
	 * @param lFileHandle
	 * @return lRet
	 */
	public long FileSize(long lFileHandle) 
	{
		long lRet = FILE_OK;
		ManagedFile file = getFile(lFileHandle);
		
		if (file != null) {
			// Uses the path rather than the accessor, so this still works after FileClose.
			lRet = file.length();
		}
		else
			lRet = FILE_INVALID_HANDLE;
			
		return lRet;
	}
	
	/**
	 * Fetch the ManagedFile object from the File Map by handle
	 * 
	 * @param lFileHandle
	 * @return File
	 */
	private ManagedFile getFile(long lFileHandle) 
	{
		ManagedFile file = null;		
		Long lKey = new Long(lFileHandle); 
		
		if (fileMap.containsKey(lKey)) {
			file = (ManagedFile)fileMap.get(lKey);
		}
		
		return file;
	}
	
	/**
	 * Get the RandomAccessFile object from File by its handle
	 * 
	 * @param lFileHandle
	 * @return RandomAccessFile
	 */
	private RandomAccessFile getFileAccess(long lFileHandle) 
	{
		RandomAccessFile access = null;
		ManagedFile file = getFile(lFileHandle);
		
		if (file != null) {
			access = file.getAccessor();
		}
		
		return access;
	}
}
