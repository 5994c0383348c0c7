package com.evvato.duet.tools.lang;

import java.util.Iterator;

/**
 * Object reference class that encapsulates primitive or Object argument references.
 */
public class ObjectRef {
	private Object     	ref = null;
	/**
	 * INVALID is only seen before a constructor runs; every constructor either sets a type or
	 * throws.
	 */
	private ObjectType	type = ObjectType.INVALID;

	/**
	 * Overloaded constructor that takes a boolean type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param b	the boolean value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(boolean b) {
		// Constructors go through valueOf so the value and its type are set together.
		valueOf(b);
	}

	/**
	 * Overloaded constructor that takes a byte type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param b	the byte value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(byte b) {
		valueOf(b);
	}

	/**
	 * Overloaded constructor that takes a char type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param c	the char value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(char c) {
		valueOf(c);
	}

	/**
	 * Overloaded constructor that takes a short type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param s	the short value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(short s) {
		valueOf(s);
	}

	/**
	 * Overloaded constructor that takes an int type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param i	the int value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(int i) {
		valueOf(i);
	}

	/**
	 * Overloaded constructor that takes a long type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param l	the long value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(long l) {
		valueOf(l);
	}

	/**
	 * Overloaded constructor that takes an float type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param f	the float value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(float f) {
		valueOf(f);
	}

	/**
	 * Overloaded constructor that takes a double type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param d	the double value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(double d) {
		valueOf(d);
	}

	/**
	 * Overloaded constructor that takes a String type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param s	the String value that will be encapsulated inside a new object reference
	 */
	public ObjectRef(String s) {
		valueOf(s);
	}

	/**
	 * Overloaded constructor that takes an Object type and encapsulates it inside a 
	 * a new object reference.
	 * 
	 * @param obj	the Object that will be encapsulated inside a new object reference
	 */
	public ObjectRef(Object obj) {
		// Overloads resolve on the static type: a boxed Integer passed as an Object lands here
		// with type OBJECT, not INTEGER. The toXxx conversions still work since they test the
		// runtime class.
		if (obj != null) {
			valueOf(obj);
		}
		else {
			// This constructor rejects null, while valueOf(Object) accepts it and then holds null
			// with type OBJECT.
			throw new NullPointerException();
		}
	}

	/**
	 * Overloaded constructor that takes an Object value and a type and creates a 
	 * reference for it. If refType is not a known type, an 
	 * UnsupportedOperationException will be thrown.
	 * 
	 * @param obj	the Object that will be encapsulated inside a new object reference
	 * @param refType	the type of the object reference
	 */
	public ObjectRef(Object obj, ObjectType refType) {
		if (obj != null && refType != null) {
			valueOf(obj, refType);
		}
		else {
			throw new NullPointerException();
		}
	}

	/**
	 * Overloaded constructor that takes an ObjectType type and initializes the 
	 * object reference to a default value of that type: 0, false or an empty String. 
	 * Other types throw an UnsupportedOperationException.
	 * 
	 * @param refType	the type of object reference that will be created during initialization
	 */
	public ObjectRef(ObjectType refType) {
		// Only the types below have a default value; any other, such as OBJECT or INVALID, throws
		// UnsupportedOperationException.
		if (refType != null) {
	    	type = refType;
			if (ObjectType.BOOL.equals(refType)) {
				ref = new Boolean(false);
			}
			else if (ObjectType.BYTE.equals(refType)) {
				ref = new Byte((byte)0);
			}
			else if (ObjectType.CHAR.equals(refType)) {
				ref = new Character((char)0);
			}
			else if (ObjectType.SHORT.equals(refType)) {
				ref = new Short((short)0);
			}
			else if (ObjectType.INTEGER.equals(refType)) {
				ref = new Integer(0);
			}
			else if (ObjectType.LONG.equals(refType)) {
				ref = new Long(0);
			}
			else if (ObjectType.FLOAT.equals(refType)) {
				ref = new Float((float)0.0);
			}
			else if (ObjectType.DOUBLE.equals(refType)) {
				ref = new Double(0.0);
			}
			else if (ObjectType.STRING.equals(refType)) {
				ref = new String("");
			}
			else {
				throw new UnsupportedOperationException(refType + " object creation is not " +
														"supported by this construction method");
			}
		}
		else {
			throw new NullPointerException();
		}
	}

	/**
	 * Sets the encapsulated object reference to the given boolean value.
	 * 
	 * @param b	the boolean value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(boolean b) {
		ref = new Boolean(b);
		type = ObjectType.BOOL;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given byte value.
	 * 
	 * @param b	the byte value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(byte b) {
		ref = new Byte(b);
		type = ObjectType.BYTE;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given char value.
	 * 
	 * @param c	the char value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(char c) {
		ref = new Character(c);
		type = ObjectType.CHAR;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given short value.
	 * 
	 * @param s	the short value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(short s) {
		ref = new Short(s);
		type = ObjectType.SHORT;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given int value.
	 * 
	 * @param i	the int value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(int i) {
		ref = new Integer(i);
		type = ObjectType.INTEGER;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given long value.
	 * 
	 * @param l	the long value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(long l) {
		ref = new Long(l);
		type = ObjectType.LONG;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given float value.
	 * 
	 * @param f	the float value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(float f) {
		ref = new Float(f);
		type = ObjectType.FLOAT;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given double value.
	 * 
	 * @param d	the double value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(double d) {
		ref = new Double(d);
		type = ObjectType.DOUBLE;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given String value.
	 * 
	 * @param s	the String value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(String s) {
		// A null String is kept with type STRING; stringValue and toString then return "".
		ref = s;
		type = ObjectType.STRING;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given Object.
	 * 
	 * @param obj	the Object value that will be encapsulated
	 * @return	the new Object reference created
	 */
	public Object valueOf(Object obj) {
		ref = obj;
		type = ObjectType.OBJECT;
		return ref;
	}

	/**
	 * Sets the encapsulated object reference to the given Object with the given type. 
	 * If refType is not a known type, an UnsupportedOperationException will be thrown.
	 * 
	 * @param obj	the Object value that will be encapsulated
	 * @param refType	the type of the object reference
	 * @return	the new Object reference created
	 */
	public Object valueOf(Object obj, ObjectType refType) {
		// Only refType is checked, against ObjectType.VALUES; obj's class is not, so an Integer
		// stored as STRING reads back "" from stringValue. A null refType, or any exception during
		// the lookup, leaves INVALID and ends in UnsupportedOperationException.
		ObjectType chkType = ObjectType.INVALID;
		
		try {
			if (refType != null) {
		    	Iterator iter = ObjectType.VALUES.iterator();
				ObjectType temp = null;

				while (iter.hasNext()) {
			        temp = (ObjectType)iter.next();
			        if (refType.equals(temp)) {
			        	chkType = temp;
			        	break;
			        }
				}
			}
		}
		catch (Exception ex) {}

		if (chkType.equals(ObjectType.INVALID)) {
			throw new UnsupportedOperationException(refType + " object creation " + 
													"for this type is not supported");
		}
		else {
			// obj may be null here; the type is still set to refType.
			ref = obj;
			type = refType;
		}

		return ref;
	}

	/**
	 * Accessor that returns a boolean representation of the encapsulated object. 
	 * If the value cannot be obtained, false will be returned.
	 * 
	 * @return	the boolean representation of the encapsulated object
	 */
	public boolean booleanValue() {
		// These accessors do not convert: they read only the exact boxed class and otherwise
		// return the default, so an INTEGER reference gives 0 from longValue. The toXxx methods
		// convert.
		boolean b = false;
	
		if (ref != null && ref instanceof Boolean) {
			b = ((Boolean)ref).booleanValue();
		}
	
		return b;
	}

	/**
	 * Accessor that returns a byte representation of the encapsulated object. 
	 * If the value cannot be obtained, 0 will be returned.
	 * 
	 * @return	the byte representation of the encapsulated object
	 */
	public byte byteValue() {
		byte b = 0;
	
		if (ref != null && ref instanceof Byte) {
			b = ((Byte)ref).byteValue();
		}
	
		return b;
	}

	/**
	 * Accessor that returns a char representation of the encapsulated object. 
	 * If the value cannot be obtained, 0 will be returned.
	 * 
	 * @return	the char representation of the encapsulated object
	 */
	public char charValue() {
		char c = 0;

		if (ref != null && ref instanceof Character) {
			c = ((Character)ref).charValue();
		}
		
		return c;
	}

	/**
	 * Accessor that returns a short representation of the encapsulated object. 
	 * If the value cannot be obtained, 0 will be returned.
	 * 
	 * @return	the short representation of the encapsulated object
	 */
	public short shortValue() {
		short s = 0;

		if (ref != null && ref instanceof Short) {
			s = ((Short)ref).shortValue();
		}
		
		return s;
	}

	/**
	 * Accessor that returns an int representation of the encapsulated object. 
	 * If the value cannot be obtained, 0 will be returned.
	 * 
	 * @return	the int representation of the encapsulated object
	 */
	public int intValue() {
		int i = 0;
	
		if (ref != null && ref instanceof Integer) {
			i = ((Integer)ref).intValue();
		}
	
		return i;
	}

	/**
	 * Accessor that returns a long representation of the encapsulated object. 
	 * If the value cannot be obtained, 0 will be returned.
	 * 
	 * @return	the long representation of the encapsulated object
	 */
	public long longValue() {
		long l = 0;
	
		if (ref != null && ref instanceof Long) {
			l = ((Long)ref).longValue();
		}
	
		return l;
	}

	/**
	 * Accessor that returns a float representation of the encapsulated object. 
	 * If the value cannot be obtained, 0.0 will be returned.
	 * 
	 * @return	the float representation of the encapsulated object
	 */
	public float floatValue() {
		float f = (float)0.0;
	
		if (ref != null && ref instanceof Float) {
			f = ((Float)ref).floatValue();
		}
	
		return f;
	}

	/**
	 * Accessor that returns a double representation of the encapsulated object. 
	 * If the value cannot be obtained, 0.0 will be returned.
	 * 
	 * @return	the double representation of the encapsulated object
	 */
	public double doubleValue() {
		double d = 0.0;
	
		if (ref != null && ref instanceof Double) {
			d = ((Double)ref).doubleValue();
		}
	
		return d;
	}

	/**
	 * Accessor that returns a String representation of the encapsulated object. 
	 * If the value cannot be obtained, an empty String will be returned.
	 * 
	 * @return	the String representation of the encapsulated object
	 */
	public String stringValue() {
		String s = "";
	
		if (ref != null && ref instanceof String) {
			s = (String)ref;
		}
	
		return s;
	}

	/**
	 * Accessor that returns the object as an Object which can then be casted to
	 * the original type when valueOf was called or the constructor was used.
	 * 
	 * @return	the original object reference
	 */
	public Object getValue() {
		return ref;
	}

	/**
	 * Accessor that returns the object's reference type.
	 * 
	 * @return	the object reference's type
	 */
	public ObjectType getType() {
		return type;
	}

	/**
	 * Compares this object reference with the passed in object and returns the result.
	 * 
	 * @return	the result of the comparison of the current member value against 
	 * 			the passed in object.
	 */
	public boolean equals(Object obj) {
		// another reference compares by its value
		if (obj instanceof ObjectRef)
			obj = ((ObjectRef)obj).ref;
		// Another ObjectRef is unwrapped and compared by value. Boxed equals needs the same class,
		// so Integer 1 and Long 1 differ. A raw value's own equals does not unwrap, so comparing
		// in that direction gives false.
		return (ref == null) ? (obj == null) : ref.equals(obj);
	}

	public int hashCode() {
		// Hashes the held value, matching equals, which compares held values.
		return (ref == null) ? 0 : ref.hashCode();
	}
	
	/**
	 * Return the string value representation of the object reference value.
	 * 
	 * @return	the String representation of the object reference's value
	 */
	public String toString() {
		// A null reference prints as "".
		return (ref == null) ? "" : ref.toString();
	}

	// Returns the leading run of digits and minus signs of the given string
	private String getNumeric(String data) {
		// Stops at the first character that is neither a digit nor '-': "12abc" gives "12", "-5.7"
		// gives "-5", " 3" gives "". Minus signs are kept anywhere in the run, so "1-2" passes
		// here and fails in the parse.
		StringBuffer sbString = new StringBuffer();
		char         c;
	
		for (int i = 0; i < data.length(); i++) {
			c = data.charAt(i);
			if (c != '-' && (c < '0' || c > '9')) {
				break;
			}
			else {
				sbString.append(c);
			}
		}
		return sbString.toString();
	}
	
	/**
	 * Return the boolean representation of the object reference value.
	 * 
	 * @return	the boolean representation of the object reference's value
	 */
	public boolean toBoolean() {
		boolean b = false;
	
		if (ref != null) {
			if (ref instanceof String) {
				// Numeric text is true when nonzero, so "5x" is true and "0" is false; other text
				// falls to Boolean.valueOf, which ignores case. Text of only "-" reaches
				// Long.parseLong and throws NumberFormatException.
				if (((String)ref).equals("true") || (getNumeric((String)ref).length() > 0 && toLong() != 0)) {
					b = true;
				}
				else {
					b = Boolean.valueOf((String)ref).booleanValue(); 
				}
			}
			else if (ref instanceof Boolean) {
				b = booleanValue();
			}
			else if (ref instanceof Byte) {
				b = byteValue() != 0;
			}
			else if (ref instanceof Character) {
				b = charValue() != 0;
			}
			else if (ref instanceof Short) {
				b = shortValue() != 0;
			}
			else if (ref instanceof Integer) {
				b = intValue() != 0;
			}
			else if (ref instanceof Long) {
				b = longValue() != 0;
			}
			else if (ref instanceof Float) {
				b = floatValue() != 0.0;
			}
			else if (ref instanceof Double) {
				b = doubleValue() != 0.0;
			}
			else {
				// Only the boxed primitives and String convert; any other class throws
				// ClassCastException. A null reference gives false.
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return b;
	}

	/**
	 * Return the byte representation of the object reference value.
	 * 
	 * @return	the byte representation of the object reference's value
	 */
	public byte toByte() {
		// A null reference gives 0; strings use only their leading numeric run, so "42px" gives 42
		// and "abc" gives 0.
		byte		b = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = getNumeric((String)ref);

				if (((String)ref).equals("true")) {
					b = 1;
				}
				else if (val.length() > 0) {		// "false" and other text: 0
					// Parsing enforces the byte range, so "300" throws NumberFormatException,
					// while an Integer holding 300 casts below to 44 (300 - 256).
					b = Byte.parseByte(val);
				}
			}
			else if (ref instanceof Boolean) {
				b = (byte)((booleanValue()) ? 1 : 0);
			}
			else if (ref instanceof Byte) {
				b = byteValue();
			}
			else if (ref instanceof Character) {
				// Narrowing casts keep only the low 8 bits; float and double are truncated toward
				// zero to an int first.
				b = (byte)charValue();
			}
			else if (ref instanceof Short) {
				b = (byte)shortValue();
			}
			else if (ref instanceof Integer) {
				b = (byte)intValue();
			}
			else if (ref instanceof Long) {
				b = (byte)longValue();
			}
			else if (ref instanceof Float) {
				b = (byte)floatValue();
			}
			else if (ref instanceof Double) {
				b = (byte)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return b;
	}

	/**
	 * Return the char representation of the object reference value.
	 * 
	 * @return	the char representation of the object reference's value
	 */
	public char toChar() {
		char		c = '\0';
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = getNumeric((String)ref);

				if (((String)ref).equals("true")) {
					c = (char)1;
				}
				else if (val.length() > 0) {
					// Numeric text is a char code, so "65" gives 'A' and "7" gives char 7, not
					// '7'. A single non-numeric character is taken as itself; longer text gives
					// '\0'.
					c = (char)Integer.parseInt(val);
				}
				else if (((String)ref).length() == 1) {
					c = ((String)ref).charAt(0);
				}
			}
			else if (ref instanceof Boolean) {
				c = (char)((booleanValue()) ? 1 : 0);
			}
			else if (ref instanceof Byte) {
				c = (char)byteValue();
			}
			else if (ref instanceof Character) {
				c = charValue();
			}
			else if (ref instanceof Short) {
				c = (char)shortValue();
			}
			else if (ref instanceof Integer) {
				c = (char)intValue();
			}
			else if (ref instanceof Long) {
				c = (char)longValue();
			}
			else if (ref instanceof Float) {
				c = (char)floatValue();
			}
			else if (ref instanceof Double) {
				c = (char)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return c;
	}

	/**
	 * Return the short representation of the object reference value.
	 * 
	 * @return	the short representation of the object reference's value
	 */
	public short toShort() {
		short		s = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = getNumeric((String)ref);

				if (((String)ref).equals("true")) {
					s = 1;
				}
				else if (val.length() > 0) {		// "false" and other text: 0
					// Text beyond -32768..32767 throws NumberFormatException.
					s = Short.parseShort(val);
				}
			}
			else if (ref instanceof Boolean) {
				s = (short)((booleanValue()) ? 1 : 0);
			}
			else if (ref instanceof Byte) {
				s = byteValue();
			}
			else if (ref instanceof Character) {
				s = (short)charValue();
			}
			else if (ref instanceof Short) {
				s = shortValue();
			}
			else if (ref instanceof Integer) {
				s = (short)intValue();
			}
			else if (ref instanceof Long) {
				s = (short)longValue();
			}
			else if (ref instanceof Float) {
				s = (short)floatValue();
			}
			else if (ref instanceof Double) {
				s = (short)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return s;
	}

	/**
	 * Return the int representation of the object reference value.
	 * 
	 * @return	the int representation of the object reference's value
	 */
	public int toInt() {
		int			i = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = getNumeric((String)ref);

				if (((String)ref).equals("true")) {
					i = 1;
				}
				else if (val.length() > 0) {		// "false" and other text: 0
					// Text beyond the int range, such as "2147483648", throws
					// NumberFormatException.
					i = Integer.parseInt(val);
				}
			}
			else if (ref instanceof Boolean) {
				i = (booleanValue()) ? 1 : 0;
			}
			else if (ref instanceof Byte) {
				i = byteValue();
			}
			else if (ref instanceof Character) {
				i = charValue();
			}
			else if (ref instanceof Short) {
				i = shortValue();
			}
			else if (ref instanceof Integer) {
				i = intValue();
			}
			else if (ref instanceof Long) {
				// Keeps the low 32 bits of a long; float and double truncate toward zero, saturate
				// at the int limits and turn NaN into 0.
				i = (int)longValue();
			}
			else if (ref instanceof Float) {
				i = (int)floatValue();
			}
			else if (ref instanceof Double) {
				i = (int)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return i;
	}

	/**
	 * Return the long representation of the object reference value.
	 * 
	 * @return	the long representation of the object reference's value
	 */
	public long toLong() {
		long		l = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = getNumeric((String)ref);

				if (((String)ref).equals("true")) {
					l = 1;
				}
				else if (val.length() > 0) {		// "false" and other text: 0
					// Text beyond the long range throws NumberFormatException.
					l = Long.parseLong(val);
				}
			}
			else if (ref instanceof Boolean) {
				l = (booleanValue()) ? 1 : 0;
			}
			else if (ref instanceof Byte) {
				l = byteValue();
			}
			else if (ref instanceof Character) {
				l = charValue();
			}
			else if (ref instanceof Short) {
				l = shortValue();
			}
			else if (ref instanceof Integer) {
				l = intValue();
			}
			else if (ref instanceof Long) {
				l = longValue();
			}
			else if (ref instanceof Float) {
				l = (long)floatValue();
			}
			else if (ref instanceof Double) {
				l = (long)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return l;
	}

	/**
	 * Return the float representation of the object reference value.
	 * 
	 * @return	the float representation of the object reference's value
	 */
	public float toFloat() {
		float		f = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = (String)ref;

				if (val.equals("true")) {
					f = (float)1.0;
				}
				else if (!val.equals("false")) {
					// Unlike the integer conversions, the whole string is parsed: "1.5" works,
					// while "12abc" and "" throw NumberFormatException. Only the exact text
					// "false" gives 0.
					f = Float.parseFloat(val);
				}
			}
			else if (ref instanceof Boolean) {
				f = (float)((booleanValue()) ? 1.0 : 0.0);
			}
			else if (ref instanceof Byte) {
				f = byteValue();
			}
			else if (ref instanceof Character) {
				f = charValue();
			}
			else if (ref instanceof Short) {
				f = shortValue();
			}
			else if (ref instanceof Integer) {
				f = intValue();
			}
			else if (ref instanceof Long) {
				// Longs beyond 2^24 in magnitude may lose precision as a float.
				f = longValue();
			}
			else if (ref instanceof Float) {
				f = floatValue();
			}
			else if (ref instanceof Double) {
				// A double beyond the float range becomes infinity.
				f = (float)doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return f;
	}

	/**
	 * Return the double representation of the object reference value.
	 * 
	 * @return	the double representation of the object reference's value
	 */
	public double toDouble() {
		double		d = 0;
		
		if (ref != null) {
			if (ref instanceof String) {
				String	val = (String)ref;

				if (val.equals("true")) {
					d = 1.0;
				}
				else if (!val.equals("false")) {
					// Same rules as toFloat; surrounding whitespace is accepted by the parse.
					d = Double.parseDouble(val);
				}
			}
			else if (ref instanceof Boolean) {
				d = (booleanValue()) ? 1.0 : 0.0;
			}
			else if (ref instanceof Byte) {
				d = byteValue();
			}
			else if (ref instanceof Character) {
				d = charValue();
			}
			else if (ref instanceof Short) {
				d = shortValue();
			}
			else if (ref instanceof Integer) {
				d = intValue();
			}
			else if (ref instanceof Long) {
				d = longValue();
			}
			else if (ref instanceof Float) {
				d = floatValue();
			}
			else if (ref instanceof Double) {
				d = doubleValue();
			}
			else {
				throw new ClassCastException("Object reference could not be casted");
			}
		}
	
		return d;
	}
}
