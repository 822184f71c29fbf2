package com.brirevan.osweichat.constant;

/**
 * 联系人类型
 */
public interface NetFamilyAccount {


    /**
     * 0、自定义设置
     */
    int ROLE_CUSTOM = 0;

    /**
     * 1、爸爸
     */
    int ROLE_DAD = 1;

    /**
     * 2、妈妈
     */
    int ROLE_MOM = 2;

    /**
     * 3、哥哥姐姐
     */
    int ROLE_SISTER = 3;

    /**
     * 4、弟弟妹妹
     */
    int ROLE_BROTHER = 4;

    /**
     * 5、爷爷
     */
    int ROLE_GRANDPA = 5;

    /**
     * 6、奶奶
     */
    int ROLE_GRANDMA = 6;

    /**
     * 7、外公
     */
    int ROLE_GRANDFATHER = 7;

    /**
     * 8、外婆
     */
    int ROLE_GRANDMOTHER = 8;

    /**
     * 9、老师
     */
    int ROLE_TEACHER = 9;

    /**
     * 10、校园电话
     */
    int ROLE_SCHOOL_PAPER = 10;
}
