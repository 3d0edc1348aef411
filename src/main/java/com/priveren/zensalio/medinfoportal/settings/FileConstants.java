package com.priveren.zensalio.medinfoportal.settings;

import java.io.File;

//下载文件的目录
public class FileConstants {

    //getFilesDir() 与模块目录之间的分隔
    public static final String PATH_SEPARATOR = File.separator;

    //PDF 本地加密的密码
    public static final String encryptionKey = "medinfoportal-pdf";
}
