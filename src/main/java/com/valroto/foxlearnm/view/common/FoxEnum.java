/*
 * Holds three enums: save mode, button kind and connection result values.
 */
package com.valroto.foxlearnm.view.common;

/**
 * @Description:界面各个类的枚举
 *
 */
public class FoxEnum {
	public enum SaveType{
		EDIT,CREAT;
	}
	
	public enum ButtonType{
		NORMAL,DELETE,SAVE,CREAT,NONBTN
	}
	
	public enum ConnectStatus{
		CONN_ERROR,NO_DATA,SUCCEED
	}
}
