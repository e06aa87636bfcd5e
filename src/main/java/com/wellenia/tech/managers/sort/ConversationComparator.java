package com.wellenia.tech.managers.sort;

import com.wellenia.tech.models.order.ConversationItem;

import java.util.Comparator;

public class ConversationComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		ConversationItem item_value1 = (ConversationItem) arg0;
		ConversationItem item_value2 = (ConversationItem) arg1;
		int result = 0;
		// Kind-0 items come after items of other kinds; two items of other kinds compare equal.
		if (item_value1.getKind() == 0 && item_value2.getKind() == 0)
		{
			if (item_value1.getConversation().getAllMsgCount() > 0 )
			{
				if (item_value2.getConversation().getAllMsgCount() > 0)
				{
					// Both sides read message index 0 and put the larger time first, so the order
					// is newest first.
					if (item_value1.getConversation().getAllMessages().get(0).getMsgTime() < item_value2.getConversation().getAllMessages().get(0).getMsgTime())
					{
						result = 1;
					}
					else if (item_value1.getConversation().getAllMessages().get(0).getMsgTime() > item_value2.getConversation().getAllMessages().get(0).getMsgTime())
					{
						result = -1;
					}
					else
					{
						result = 0;
					}
				}
				else
				{
					// A kind-0 item with no messages comes after those with messages.
					result = -1;
				}
			}
			else
				result = item_value2.getConversation().getAllMsgCount() > 0 ? 1 : 0;
		}
		else if (item_value1.getKind() == 0)
			result = 1;
		else if (item_value2.getKind() == 0)
			result = -1;
		return result;
	}

}
