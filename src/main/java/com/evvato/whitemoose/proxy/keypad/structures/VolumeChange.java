package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents a change of volume with a mode, a direction and a value
 *
 */

public class VolumeChange
{
	private int _mode = 0;
	private int _direction = 0;
	private int _value = 0;

	public int get_Direction() {
		return _direction;
	}

	public void set_Direction(int newDirection) {
		_direction = newDirection;
	}

	public void set_Value(int newValue) {
		_value = newValue;
	}

	public int get_Value() {
		return _value;
	}

	/**
	 * Mode, direction and value are stored as given; their meanings and ranges are not checked
	 * here.
	 */
	public VolumeChange(int newMode,int newDirection,int newValue)
	{
		_mode = newMode;
		_direction = newDirection;
		_value = newValue;
	}

	public void set_Mode(int newMode) {
		_mode = newMode;
	}

	public int get_Mode() {
		return _mode;
	}

}
