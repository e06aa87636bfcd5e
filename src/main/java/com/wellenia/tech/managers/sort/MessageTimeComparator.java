/*
 * Sorts messages newest first by message time. Equal times compare as 0, so a stable sort such as
 * Collections.sort keeps their existing order.
 */
package com.wellenia.tech.managers.sort;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		EMMessage msg_value1 = (EMMessage) arg0;
		EMMessage msg_value2 = (EMMessage) arg1;
		int result = 0;
		if (msg_value1.getMsgTime() < msg_value2.getMsgTime())
		{
			result = 1;
		}
		else if (msg_value1.getMsgTime() > msg_value2.getMsgTime())
		{
			result = -1;
		}
		else
		{
			result = 0;
		}
			
	
		return result;
	}

}
