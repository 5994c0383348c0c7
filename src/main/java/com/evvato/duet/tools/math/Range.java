package com.evvato.duet.tools.math;

import com.evvato.duet.tools.lang.Logger;

public class Range
{

	private double _minValue = 0.0;

	private double _maxValue = 255.0;

	private double _increment = 1.0;

	/**
	 * This initializer runs before the constructor body; every constructor replaces it through
	 * setCurrentValue.
	 */
	private double currentValue = _minValue;

public Range( double minValue, double maxValue, double increment ) {
    this(minValue, maxValue, increment, minValue);
}
/**
* NOTE: All data types must be of type double
*/
 public Range( double minValue, double maxValue, double increment, double currentValue ) {

            _minValue = minValue;
            _maxValue = maxValue;
            if ( minValue >= maxValue)
                Logger.diag( Range.class, "Warning: UtilityRange is encounterd a minValue >= maxValue in constructor." );

            _increment = increment;
            // The floating-point remainder is inexact. A range of 1.0 with increment 0.1 gives 1.0
            // % 0.1 of about 0.1 and logs a warning though it divides evenly. Bad bounds or
            // increments are only logged, never rejected.
            if( range() % increment != 0 )
                Logger.diag( Range.class, "Warning: UtilityRange is working with an increment of "
                    + increment + " for a range of " + range() + ", which is not evenly divisible." );

            setCurrentValue( currentValue );
}

/**
 * @return The current value within the range
 */
public double getCurrentValue() {

    return currentValue;
}


/**
 *  @return The increment's length for this range
 */
public double getIncrement() {
    return _increment;
}


/**
 * @return The maximum value at the maximum increment position
 */
 public double getMaxValue() {
    return _maxValue;
}


/**
 * @return The minimum value at increment position 0
 */
 public double getMinValue() {
    return _minValue;
}


/**
 * @return The current increment position of the current value
 */
public int getPosition() {
  return getPosition(currentValue);
}


/**
 * @param value  A value on this range
 * @return The increment position of value supplied
 */
  public int getPosition( double value ) {
      int result = 0;
      if ( value < _minValue)
          Logger.diag( this, "Warning: incrementOfValue: value(" + value + ") < minValue(" + _minValue + ")." );
      if ( value > _maxValue)
          Logger.diag( this, "Warning: incrementOfValue: value(" + value + ") > maxValue(" + _maxValue + ")." );

      double workingValue = value;
      workingValue -= _minValue;
      if ( workingValue % _increment != 0 )
          Logger.diag( this, "Warning: incrementOfValue is working with an increment of "
          + _increment + " for a value of " + value + "." );

      // The cast truncates toward zero: with minimum 0 and increment 2.5, value 7 gives position
      // 2. Out-of-range values are only logged, so a value below the minimum can give a negative
      // position.
      result = (int)( workingValue / _increment);

      return result;
  }

  /**
   * @return The value on this range at the position scaled from the source range
   */
  public double getScaledValue( Range sourceRange ) {

      return getValue( scale(sourceRange) );

  }



  /**
   * @return The value at the incremented position supplied on this range
   */
  public double getValue( int incrementPosition ) {
      double result = 0.0;

        // Positions are clamped to [0, numberOfSteps()]. When the range is not a multiple of the
        // increment, the top value falls short of the maximum: 0 to 10 by 3 gives at most 9.
        if ( incrementPosition > numberOfSteps())
        {
            Logger.diag( this, "Warning: valueOfIncrement: incrementPosition out of range for "
                      + "incrementPosition of " + incrementPosition + " with only " + numberOfSteps() + " increments." );
            incrementPosition = numberOfSteps();
        }
        else if (incrementPosition < 0 )
        {
            Logger.diag( this, "Warning: valueOfIncrement: incrementPosition out of range for "
                      + "incrementPosition of " + incrementPosition + " with only " + numberOfSteps() + " increments." );
            incrementPosition = 0;
        }

        result = _minValue + (_increment * incrementPosition);

        return result;
    }


    public double getValueForOffset( int offset ) {

        // The offset is applied to the current position and clamped by getValue; currentValue
        // itself is not changed.
        return getValue( getPosition() + offset );
    }

  /**
   * @return The number of increments in this range.
   */
  public int numberOfSteps() {
   int result = 1;

    if( range() % _increment != 0 )
        Logger.diag( this, "Warning: increments() is working with an increment of "
        + _increment + " for a range of " + range() + "." );

     // Truncated, and 0 when the maximum does not exceed the minimum, since range() then returns
     // 0.
     result = (int)( range() / _increment);

    return result;
  }



  /**
   * @return The range defined by the minimum and maximum values increments(primitive)
   */
  private double range() {

      double result = 0.0;
      // A reversed or empty range yields 0 rather than a negative width.
      if ( _maxValue > _minValue)
          result = _maxValue - _minValue;
      else
          result = 0.0;


      if ( result == 0.0 )
          Logger.diag( this, "Warning: range() == 0" );

      return result;
  }

  /**
   * @return The increment position of the source range's currentValue when scaled to the steps of this range
   */
  public int scale( Range sourceRange ) {
      int returnValue = -1;

      if ( sourceRange.numberOfSteps() > numberOfSteps() )
          Logger.diag( this, "Warning: scaledIncrement: sourceRange has more increments current range.  Scaling will loose percision." );

      // The exact endpoints of the source map to 0 and numberOfSteps(); other values scale
      // proportionally and truncate. Example: 128 on 0..255 by 1 into 0..100 by 1 gives
      // 128/255*100 = 50.19, so 50.
      if ( sourceRange.currentValue == sourceRange._maxValue ) {
          returnValue = numberOfSteps();
      }
      else if ( sourceRange.currentValue == sourceRange._minValue ) {
          returnValue = 0;
      }
      else {
          int sourceIncrement = sourceRange.getPosition();
          double preciseValue = ( ( ( sourceIncrement * 1.0 ) / ( sourceRange.numberOfSteps() * 1.0 ) ) * numberOfSteps() );
           returnValue = (int)preciseValue;
      }

      return returnValue;
  }


  /**
   * @param value The current value within the range
   */
  public void setCurrentValue( double value ) {
      // The value is stored even when outside the range or off the increment grid; only a warning
      // is logged.
      if( ( value - _minValue ) % _increment != 0 )
          Logger.diag( this, "Warning: setCurrentValue is working with an increment of "
              + _increment + " for a value of " + value + "." );

    currentValue = value;
  }
}
