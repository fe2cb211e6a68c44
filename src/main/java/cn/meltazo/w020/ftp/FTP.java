/*
 * Downloads or deletes one file on a fixed FTP server through a single Apache Commons Net
 * FTPClient created with the object. Both downloadSingleFile and deleteSingleFile call openConnect
 * first, which connects, logs in and switches to passive binary mode. They then look up the remote
 * path with listFiles, act on it, and finish with closeConnect. Progress goes back as string step
 * codes through a listener. Concurrent calls on one instance would interleave commands on the same
 * control connection.
 */
package cn.meltazo.w020.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import cn.meltazo.w020.unit.CG;

public class FTP {

    private FTPClient ftpClient;
    private String hostName = CG.FTP_HOST;
    private int serverPort = CG.FTP_PORT;
    private String userName = "FTP_USER";
    private String password = "FTP_PASSWORD";

    /**
     * currentStep is one of the FTP_* codes. downProcess is nonzero only with FTP_DOWN_LOADING,
     * and file is set only with FTP_DOWN_SUCCESS.
     */
    public interface DownLoadProgressListener {
        void onDownLoadProgress(String currentStep, long downProcess, File file);
    }

    public FTP() {
        this.ftpClient = new FTPClient();
    }

    /*
     * 下载单个文件，并监听下载进度
     * @param remote String　远程下载文件
     * @param local_dir String　本地保存目录
     * @param filename String　本地保存文件名
     * @param listener DownLoadProgressListener　监听器
     * @throws Exception
     */
    public void downloadSingleFile(String remote, String local_dir, String filename, DownLoadProgressListener listener) throws Exception {
        // A connection or login failure is reported as FTP_CONNECT_FAIL and the method returns
        // normally. IOExceptions raised after this point are not caught here and reach the caller.
        try {
            openConnect();
            listener.onDownLoadProgress("FTP_CONNECT_SUCCESSS", 0, null);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownLoadProgress("FTP_CONNECT_FAIL", 0, null);
            return;
        }

        // 获取远程文件的长度
        FTPFile[] files = ftpClient.listFiles(remote);

        if (files.length == 0) {
            listener.onDownLoadProgress("FTP_FILE_NOTEXISTS", 0, null);
            return;
        }

        File dir = new File(local_dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The path is plain concatenation, so local_dir needs a trailing separator: "dl/" plus
        // "a.bin" gives "dl/a.bin", while "dl" gives "dla.bin".
        String local = local_dir + filename;
        long lRemoteSize = files[0].getSize();
        File f = new File(local);
        // 删除旧文件，下载新文件
        if (f.exists()) {
            // Deleting first matters because the stream below opens in append mode; without it,
            // new bytes would be added after the old file's contents.
            f.delete();
        }

        // 每1%进度对应的字节数
        long step = Math.max(1, lRemoteSize / 100);
        long process = 0;
        long currentSize = 0;
        OutputStream out = new FileOutputStream(f, true);

        // 开始准备下载文件
        ftpClient.setRestartOffset(currentSize);
        // retrieveFileStream returns null when the server refuses the transfer. The local file and
        // the connection are closed before the exception is thrown.
        InputStream input = ftpClient.retrieveFileStream(remote);
        if (input == null) {
            out.close();
            closeConnect();
            throw new IOException("retrieve fail: " + remote);
        }
        byte[] b = new byte[1024];
        int length = 0;
        while ((length = input.read(b)) != -1) {
            out.write(b, 0, length);
            currentSize = currentSize + length;
            // step is a hundredth of the remote size, at least 1. For 250,000 bytes step is 2,500,
            // so after 5,120 bytes the listener gets 2; only changes in this value are reported.
            // Because step is rounded down, the last value can pass 100: 199 bytes gives step 1
            // and a final 199.
            if (currentSize / step != process) {
                process = currentSize / step;
                if (process % 1 == 0) {// 每隔1%就返回进度
                    listener.onDownLoadProgress("FTP_DOWN_LOADING", process, null);
                }
            }
        }
        out.close();
        input.close();
        // completePendingCommand reads the server's end-of-transfer reply after the input is
        // closed and before any further command. Its result is only printed.
        System.out.println("ftpClient.completePendingCommand() ---- > " + ftpClient.completePendingCommand());
        // 此方法是来确保流处理完毕，如果没有此方法，可能会造成现程序死掉
        listener.onDownLoadProgress("FTP_DOWN_SUCCESS", 0, new File(local));//下载完毕，返回文件

        closeConnect();
        listener.onDownLoadProgress("FTP_DISCONNECT_SUCCESS", 0, null);
    }

    public interface DeleteFileProgressListener {
        void onDeleteProgress(String currentStep);
    }

    /**
     * ftp客户端删除ftp服务端的某个文件
     */
    public void deleteSingleFile(String remotePath, DeleteFileProgressListener listener) throws Exception {
        try {
            openConnect();
            listener.onDeleteProgress("FTP_CONNECT_SUCCESSS");
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDeleteProgress("FTP_CONNECT_FAIL");
            return;
        }


        // 检查远程文件是否存在
        FTPFile[] files = ftpClient.listFiles(remotePath);
        if (files.length == 0) {
            listener.onDeleteProgress("FTP_FILE_NOTEXISTS");
            return;
        }

        boolean isOk = ftpClient.deleteFile(remotePath);
        if (isOk) {
            listener.onDeleteProgress("FTP_DELETEFILE_SUCCESS");
        } else {
            listener.onDeleteProgress("FTP_DELETEFILE_FAIL");
        }

        closeConnect();
        listener.onDeleteProgress("FTP_DISCONNECT_SUCCESS");
    }

    /**
     * Description: 登录ftp服务器
     */
    public void openConnect() throws IOException {
        ftpClient.setControlEncoding("UTF-8"); // 中文支持
        ftpClient.connect(hostName, serverPort);
        int reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        ftpClient.login(userName, password);
        reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            // The first word of the SYST reply, such as UNIX from "UNIX Type: L8", selects the
            // listing parser.
            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);
            ftpClient.enterLocalPassiveMode(); // 设置被动模式
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE); // 设置传输二进制文件

        }
    }

    /**
     * Description: 关闭ftp连接
     */
    public void closeConnect() throws IOException {
        if (ftpClient != null) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }

}
