/*
 * Orders friends first by view type, higher types before lower ones. Friends of the same type are
 * ordered by their aliases, turned into pinyin tokens, upper-cased, joined and compared as plain
 * strings.
 */
package com.wellenia.tech.managers.sort;

import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.utils.PinyinHelper;
import com.wellenia.tech.utils.PinyinHelper.PinyinToken;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendPinyinComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		FriendInfo friend1 = (FriendInfo) arg0;
		FriendInfo friend2 = (FriendInfo) arg1;
		if(friend1.getViewType() != friend2.getViewType()){
			// Only 1 or -1 is returned: for example, types 2 and 1 give -1, which puts the type-2
			// friend first.
			return (friend1.getViewType() - friend2.getViewType())<0 ? 1:-1;
		}else{
			ArrayList<PinyinToken> alias1 = PinyinHelper.getInstance().toPinyinTokens(friend1.getAlias());
			ArrayList<PinyinToken> alias2 = PinyinHelper.getInstance().toPinyinTokens(friend2.getAlias());
			String alias_p1 = "";
			String alias_p2 = "";
			for(PinyinToken pt:alias1){
				alias_p1 = alias_p1+pt.pinyin.toUpperCase();
			}
			for(PinyinToken pt:alias2){
				alias_p2 = alias_p2+pt.pinyin.toUpperCase();
			}
			return alias_p1.compareTo(alias_p2);
		}
	}

}
