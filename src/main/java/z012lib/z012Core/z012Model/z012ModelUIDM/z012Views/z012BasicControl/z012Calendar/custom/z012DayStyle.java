package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar.custom;

/**
 * 日历日期格的共用颜色，所有日历共享（由currentdatecolor、selecteddatecolor属性设置）
 */
public class z012DayStyle {
	/**
	 * 当天日期的背景色
	 */
	public static int iColorBkgToday = 0x66ffff22;
	/**
	 * 选中日期的背景色，0为不显示
	 */
	public static int iColorBkgSelected = 0x664ebc1b;
}
