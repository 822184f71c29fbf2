/*
 * Builds a display name for a group chat from a base name and the number of group conversations
 * stored locally. Name length is measured in GB2312 bytes, where a Chinese character counts 2 and
 * a letter or digit counts 1. Names over 4 bytes are cut to the longest tail that fits in 4 bytes.
 */
package com.brirevan.chat.group.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

import java.util.Comparator;
import java.util.List;

public class GroupNameUtil {

    /**
     * 对传入的字符串中的字符作客户端需要的截取操作，并返回处理后的新名称
     */
    public String dealGroupName(String name,Context context) {
        String newName;
        if (TextUtils.isEmpty(name)) {
            newName = context.getString(R.string.string_group_name1); //群聊
        }else if(getLengthStringByGB2312(name) <= 4){
            // The count passed in is getGroupNumber's value, which reads the group database on
            // each call.
            newName = String.format(context.getString(R.string.string_group_name2),name,getGroupNumber(context)+""); //群聊(4)
        }else{
            String nameSub = getStringByGB2312(name);            //当群名字长度长于4个字符，只显示最后4个字符
            newName = String.format(context.getString(R.string.string_group_name2),nameSub,getGroupNumber(context)+""); //群聊(4)
        }

        return newName;
    }


    /**
     * Orders Integers ascending by value, the same result as Integer.compare.
     */
    class NameComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer postion1, Integer postion2) {
            if (postion1 > postion2) {
                return 1;
            } else if (postion1 < postion2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 返回我加入的所有同学群+1
     */
    public int getGroupNumber(Context context) {
        GroupDbImpl groupDbImpl = GroupDbImpl.getInstance(context);
        List myGroup = groupDbImpl.getGroupConversationsForWatch();
        LogUtil.d(GroupStringConstant.TAG,"myGroup: "+myGroup);
        int number = 1;
        // With no stored list the result is 1. Otherwise it is the list size plus one, so 3 stored
        // groups give 4.
        if(myGroup == null){
            return number;
        }
        number += myGroup.size();
        return number;
    }

    /**
     * 返回中英文混合字符串的全部字节长度
     */
    public int getLengthStringByGB2312(String letters) {
        try {
            // Returns 0 if the encoding throws, so such a name counts as short and is used whole.
            return  letters.getBytes("gb2312").length;
        }catch (Exception e){
        }
        return 0;
    }
    /**
     * 返回中英文混合字符串的结尾中每个汉字2个字节、字母数字1个字节，总数4个字节内的字符串
     */
    public String getStringByGB2312(String letters) {
        try {
            // Round-tripping through GB2312 replaces characters it cannot encode with '?', so the
            // tail is measured and returned in that charset's view of the name.
            String effectiveString = new String(letters.getBytes("gb2312"),"gb2312");
            int lengthString = effectiveString.length();
            String temp = null;
            // The tail grows one character at a time from the end and stops before it passes 4
            // bytes. For example, "abcdef" gives "cdef" (4 bytes), while a four-character Chinese
            // name stops at its last two characters (4 bytes; three would be 6).
            for (int i = 1; i <= 4 ; i++) {
                String sub = effectiveString.substring(lengthString-i,lengthString);
                //temp.getBytes("gb2312").length返回掐头截尾的实际长度字节;temp.length()是正常的汉字英文的实际长度
                if(sub.getBytes("gb2312").length > 4){
                    break;
                }
                temp = sub;
            }
            return new String(temp.getBytes("utf-8"),"utf-8");
        }catch (Exception e){
            // Any exception returns the last two characters of the original name, without the
            // GB2312 replacement.
            return letters.substring(letters.length()-2);
        }
    }

}
