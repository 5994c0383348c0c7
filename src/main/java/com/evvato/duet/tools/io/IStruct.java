package com.evvato.duet.tools.io;

/**
 * IStruct is an interface used to indicate that a class is a STRUCT type
 * and can be marshalled to N-dimensional or object data elements through the
 * Duet binary marshall API.
 * 
 * @see IBinaryMarshall
 */
public interface IStruct extends IBinaryMarshall
{
	/**
	 * Dispose of IStruct
	 */
	public void dispose();
}
