package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A finished download takes its target's place only when its MD5 matches the etag the server gave. */
public class Md5FileVerifierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadReplacesItsTargetOnlyWhenItsMd5MatchesTheEtag() throws IOException {
        File download = folder.newFile("lesson.mp3.dl");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write("hello".getBytes("UTF-8"));
        }
        FileConflictPolicy policy = FileConflictPolicy.getDefault();

        assertTrue(policy.shouldOverwrite("5D41402ABC4B2A76B9719D911017C592", download));
        assertFalse(policy.shouldOverwrite("00000000000000000000000000000000", download));
        assertFalse(policy.shouldOverwrite("5d41402abc4b2a76b9719d911017c592", new File(folder.getRoot(), "missing")));
        assertFalse(policy.verifyString("", "hello"));
    }
}
