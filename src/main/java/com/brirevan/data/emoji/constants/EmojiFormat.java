/*
 * Sparse int format codes; both 1 and 9 denote static images.
 */
package com.brirevan.data.emoji.constants;

public interface EmojiFormat {

    int formatType1 = 1; //手表使用，静态表情类型

    int formatType9 = 9; //手表使用，静态表情类型

    int formatType3 = 3; //手表使用，gif动态表情类型

    int formatType19 = 19; //手表使用，webp动态表情类型

}
