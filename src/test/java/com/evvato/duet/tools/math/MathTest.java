/*
 * Checks level arithmetic in LevelUtil and RangeUtil, and Range's step counting and scaling
 * between ranges, on a 0..255 level scale.
 */
package com.evvato.duet.tools.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTest {
	@Test
	public void levelUtilStepsThroughTheDeviceRange() {
		// a device of 0..100: a step of 51 of 255 is 20 device units, a single step is one unit
		assertEquals(RangeUtil.scaleRange(RangeUtil.scaleRange(128, 0, 255, 0, 100) + 20, 0, 100, 0, 255),
				LevelUtil.adjustLevel(128, 51, 0, 100));
		// A step of -1 of 255 would be less than one device unit, yet the level still moves by a
		// whole unit.
		assertEquals(RangeUtil.scaleRange(RangeUtil.scaleRange(128, 0, 255, 0, 100) - 1, 0, 100, 0, 255),
				LevelUtil.adjustLevel(128, -1, 0, 100));
		// 250 plus a full step passes the top and stays at 255.
		assertEquals(255, LevelUtil.adjustLevel(250, 255, 0, 100));
	}

	@Test
	public void rangeUtilClampsChecksAndScales() {
		assertEquals(100, RangeUtil.evaluateValue(95, 10, 0, 100));
		assertEquals(0, RangeUtil.evaluateValue(5, -10, 0, 100));
		assertTrue(RangeUtil.rangeCheck(50, 0, 100));
		assertFalse(RangeUtil.fnRangeCheck(101, 0, 100));
		// 128 of 0..255 is about 50.2 of 0..100, and the result is 50.
		assertEquals(50, RangeUtil.fnScaleRange(128, 0, 255, 0, 100));
		assertEquals(255, RangeUtil.scaleRange(100, 0, 100, 0, 255));
	}

	@Test
	public void rangeMapsValuesToStepsAndScales() {
		Range level = new Range(0, 255, 1);
		assertEquals(255, level.numberOfSteps());
		assertEquals(10, level.getPosition(10.0));
		// Example: -20 to 10 in steps of 0.5 gives 30 / 0.5 = 60 steps.
		Range volume = new Range(-20, 10, 0.5, -20);
		assertEquals(60, volume.numberOfSteps());
		assertEquals(0, level.scale(volume));			// the minimum maps to position 0
		volume.setCurrentValue(10);
		assertEquals(255.0, level.getScaledValue(volume), 0.0);	// the maximum stays the maximum
		volume.setCurrentValue(-5);
		// -5 is halfway through -20..10, and half of 255 is 127.5, which comes back as 127.
		assertEquals(127, level.scale(volume));
		// 300 lies past 255 and comes back as the maximum.
		assertEquals(255.0, level.getValue(300), 0.0);
	}
}
