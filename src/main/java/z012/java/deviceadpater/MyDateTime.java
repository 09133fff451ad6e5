/*
 * Wraps a java.util.Date and converts it to and from the text form yyyy-MM-dd HH:mm:ss using a
 * local-time Calendar. Missing, non-positive or unparsable input becomes epoch zero (minFileTime).
 * Static helpers create instances from the current time or from milliseconds, and measure spans in
 * whole seconds.
 */
package z012.java.deviceadpater;

import java.util.Calendar;
import java.util.Date;

public class MyDateTime {

	private Date datatime;

	public MyDateTime(){
		// The default instance holds the shared minFileTime Date at epoch 0. It is the same object
		// that GetValue later returns, so callers must not mutate it.
		datatime=minFileTime;
	}
	public MyDateTime(Date _dt){
		datatime=_dt;
	}

	public long getLongValue(){
		return this.datatime.getTime();
	}



	public static MyDateTime now(){
		return new MyDateTime(new Date());
	}
	public static long nowValue(){
		return new Date().getTime();
	}
	public static MyDateTime fromLongValue(long _data){
		// Zero or negative millisecond values map to epoch 0 instead of a date before 1970.
		if(_data<=0){
			return new MyDateTime();
		}
		return new MyDateTime(new Date(_data));
	}
	private static Date minFileTime=new Date(0);

	public static MyDateTime fromStandardString(String _time){
		Date date;
		// A null or empty string gives epoch 0.
		if (_time == null || _time.length()<=0) {
			return new MyDateTime(minFileTime);
		} 
		try {
			Calendar cal = Calendar.getInstance();
			// Fields are read at fixed offsets of yyyy-MM-dd HH:mm:ss: year 0-4, month 5-7, day
			// 8-10, hour 11-13, minute 14-16, and seconds from 17 to the end of the string.
			cal.set(Calendar.YEAR, Integer.parseInt(_time .substring(0, 4)));
			// Calendar months are zero-based, so "01" becomes 0.
			cal.set(Calendar.MONTH, Integer.parseInt(_time .substring(5, 7)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(_time .substring(8, 10)));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(_time .substring(11, 13)));
			cal.set(Calendar.MINUTE, Integer.parseInt(_time  .substring(14, 16)));
			cal.set(Calendar. SECOND, Integer.parseInt(_time  .substring(17)));
			date=cal.getTime();

		} catch (Exception e) {
			date=minFileTime;
		}
		return new MyDateTime(date);

	}
	public static int computeSecondsSpan(MyDateTime _endTime,MyDateTime _startTime){
		// Integer division truncates toward zero, so a span of 2999 ms gives 2 seconds and -2999
		// ms gives -2.
		return (int)((_endTime.getLongValue()-_startTime.getLongValue())/1000);
	}
	public static int computePastSeconds(MyDateTime _startTime){
		return (int)((new Date().getTime()-_startTime.getLongValue())/1000);
	}
	public String toStandardString(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.datatime);
		int y=cal.get(Calendar. YEAR); 
		// Adds 1 to turn Calendar's zero-based month back into 1-12.
		int M=cal.get(Calendar. MONTH)+1;
		int d=cal.get(Calendar. DAY_OF_MONTH); 
		int h=cal.get(Calendar.HOUR_OF_DAY );  
		int m=cal.get(Calendar.MINUTE); 
		int s=cal.get(Calendar. SECOND); 
		// Each part is padded by MyTools.padLeft to width 4 or 2, the widths that
		// fromStandardString's fixed offsets expect.
		return MyTools.padLeft(4, ""+y)+"-"+MyTools.padLeft(2, ""+M)+"-"+MyTools.padLeft(2, ""+d)+" "+MyTools.padLeft(2, ""+h)+":"+MyTools.padLeft(2, ""+m)+":"+MyTools.padLeft(2, ""+s);
	}

	public String toStringyyyyMMddHHmmss(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.datatime);
		int y=cal.get(Calendar. YEAR); 
		int M=cal.get(Calendar. MONTH)+1;
		int d=cal.get(Calendar. DAY_OF_MONTH); 
		int h=cal.get(Calendar.HOUR_OF_DAY );  
		int m=cal.get(Calendar.MINUTE); 
		int s=cal.get(Calendar. SECOND); 
		// Same fields with no separators, giving 14 characters.
		return MyTools.padLeft(4, ""+y)+MyTools.padLeft(2, ""+M)+MyTools.padLeft(2, ""+d)+MyTools.padLeft(2, ""+h)+MyTools.padLeft(2, ""+m)+MyTools.padLeft(2, ""+s);
	}
	public String toStringyyyyMMdd(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.datatime);
		int y=cal.get(Calendar. YEAR); 
		int M=cal.get(Calendar. MONTH)+1;
		int d=cal.get(Calendar. DAY_OF_MONTH); 
		return MyTools.padLeft(4, ""+y)+MyTools.padLeft(2, ""+M)+MyTools.padLeft(2, ""+d);
	}
	public String toDateString(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.datatime);
		int y=cal.get(Calendar. YEAR); 
		int M=cal.get(Calendar. MONTH)+1;
		int d=cal.get(Calendar. DAY_OF_MONTH); 
		return MyTools.padLeft(4, ""+y)+"-"+MyTools.padLeft(2, ""+M)+"-"+MyTools.padLeft(2, ""+d);
	}

	public Date GetValue(){
		return this.datatime;
	}
}
