/*
 * Parses numbers and booleans leniently: any exception is swallowed and a default is returned
 * instead, e.g. parseInt("12a") and parseInt(null) both give 0.
 */
package com.ibm.moa.tzpublicapp.utils;

/**
 * 
 * 工具类，转换数值
 * 
 */
public class MathUtils
{
	public static int parseInt(String intStr)
	{
		int intvalue = 0;
		try
		{
			intvalue = Integer.parseInt(intStr);
		}
		catch (Exception e)
		{
		}

		return intvalue;
	}
	
	public static double parseDouble(String doubleStr)
	{
		double doubleValue = 0;
		try
		{
			doubleValue = Double.parseDouble(doubleStr);
		}
		catch (Exception e)
		{
		}

		return doubleValue;
	}
	
	public static float parseFloat(String floatStr)
	{
		float floatValue = 0;
		try
		{
			floatValue = Float.parseFloat(floatStr);
		}
		catch (Exception e)
		{
		}

		return floatValue;
	}

	public static long parseLong(String intStr)
	{
		long longvalue = 0;
		try
		{
			longvalue = Long.parseLong(intStr);
		}
		catch (Exception e)
		{
		}

		return longvalue;
	}
	
	/**
	 * Boolean.parseBoolean does not throw; it gives true only for "true" in any letter case.
	 */
	public static boolean parseBoolean(String boolStr)
	{
		boolean boolvalue = false;
		try
		{
			boolvalue = Boolean.parseBoolean(boolStr);
		}
		catch (Exception e)
		{
		}

		return boolvalue;
	}
	
	/**
	 * The caller picks the fallback, e.g. parseInt("x", -1) returns -1.
	 */
	public static int parseInt(String intStr,int defaultValue)
	{
		int intvalue = defaultValue;
		try
		{
			intvalue = Integer.parseInt(intStr);
		}
		catch (Exception e)
		{
		}

		return intvalue;
	}
}
