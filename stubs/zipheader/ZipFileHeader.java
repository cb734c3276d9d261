/*
 * Stand-in for a zip library's entry header, handing on to zip4j's FileHeader.
 */
package zipheader;

import net.lingala.zip4j.model.FileHeader;

public class ZipFileHeader {
    public final FileHeader header;

    public ZipFileHeader(FileHeader header) {
        this.header = header;
    }

    public String getFileName() {
        return header.getFileName();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }
}
