import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Jetify.java AAR...: rewrites AARs that still name the old support library to AndroidX in place,
 * with Google's Jetifier, as an Android build with enableJetifier does (SmartRefreshLayout 2.x).
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        Set<FileMapping> files = new HashSet<>();
        File out = Files.createTempDirectory("jetified").toFile();
        for (String aar : args) {
            files.add(new FileMapping(new File(aar), new File(out, new File(aar).getName())));
        }
        processor.transform2(files, true, false);
        for (String aar : args) {
            Files.move(new File(out, new File(aar).getName()).toPath(), new File(aar).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
