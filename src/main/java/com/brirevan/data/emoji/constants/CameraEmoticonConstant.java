/*
 * Constants for emoticon data: two content provider authorities, the schema version, the emoticon
 * table and column names, the accepted image MIME types and four width-height pairs for thumbnail
 * and screen images. Interface fields are implicitly public static final, so every value here is a
 * compile-time constant.
 */
package com.brirevan.data.emoji.constants;

public interface CameraEmoticonConstant {

    String emoticonProviderAuthority = "com.brirevan.emoticon.provider";

    String cameraProviderAuthority = "com.brirevan.camera.app.provider.emoticon";

    /**
     * As a compile-time constant this value is inlined into callers, which must be recompiled if
     * it changes.
     */
    int dbVersion = 2;  // 数据库版本


    interface Db {

        String databaseName = "emoticon.db"; // 表情表所在数据库名

        String tableName = "emoticon"; // 表情表名

        String nameColumn = "emoticonName"; // 表情名称

        String typeColumn = "emoticonType"; // 表情类型

        String pathColumn = "emoticonPath"; // 表情地址

        String createTimeColumn = "createTime"; // 创建时间

    }

    interface EmoticonParameters {

        String jpgMimeType = "image/jpg"; // jpg类型

        String jpegMimeType = "image/jpeg"; // jpeg类型

        String pngMimeType = "image/png"; // png类型

        String gifMimeType = "image/gif"; // gif类型

        String bmpMimeType = "image/bmp"; // bmp类型

        String webpMimeType = "image/webp"; // webp类型

    }

    interface LowThumbImage{

        int width = 120; // 手表120*120规格缩略图

        int height = 120; // 手表120*120规格缩略图
    }

    interface DefaultThumbImage {

        int width = 160;  // 手表160*180规格缩略图

        int height = 180; // 手表160*180规格缩略图
    }

    interface LowScreenSize{

        int width = 240; // 手表240*240规格图片

        int height = 240; // 手表240*240规格图片

    }

    interface HighScreenSize{

        int width = 320; // 手表320*360规格图片

        int height = 360; // 手表320*360规格图片

    }

}
