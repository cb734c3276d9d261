/*
 * Stand-in for a zip library's archive, handing on to zip4j's ZipFile.
 */
package ziplib;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zipheader.ZipFileHeader;

public class ZipArchive {
    private final ZipFile zipFile;

    public ZipArchive(File file) {
        zipFile = new ZipFile(file);
    }

    public boolean isEncrypted() throws IOException {
        return zipFile.isEncrypted();
    }

    public void setPassword(char[] password) {
        zipFile.setPassword(password);
    }

    public List<ZipFileHeader> getFileHeaders() throws IOException {
        List<ZipFileHeader> headers = new ArrayList<>();
        for (FileHeader header : zipFile.getFileHeaders()) {
            headers.add(new ZipFileHeader(header));
        }
        return headers;
    }

    public InputStream getInputStream(ZipFileHeader header) throws IOException {
        return zipFile.getInputStream(header.header);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
