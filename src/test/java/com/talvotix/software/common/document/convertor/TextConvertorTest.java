/*
 * Runs TextConvertor for every ExportTextType with a directory as the output file, which cannot be
 * written to as a file. Each type must report this by throwing an IOException.
 */
package com.talvotix.software.common.document.convertor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvotix.software.common.document.convertor.TextConvertor.ExportTextType;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

public class TextConvertorTest {

    @Test
    public void eachTypeTellsItsCallerThatTheFileCouldNotBeWritten() throws Exception {
        File folder = Files.createTempDirectory("convert").toFile();
        for (ExportTextType type : ExportTextType.values()) {
            ConvertorData data = new ConvertorData();
            data.setExportTextType(type);
            // The folder itself is the output file, which is what makes every conversion fail.
            data.setOutputFile(folder);
            data.setTextReader(new StringReader("line 0"));
            data.setHeader("a.log");
            data.setFooter("Created by a test");
            data.setKeywords("");
            try {
                new TextConvertor().convert(data, new CancellationEvent());
                // fail throws an AssertionError, which the catch (Exception) below does not catch,
                // so a conversion that returns normally fails the test.
                fail(type + " gave no error");
            } catch (Exception e) {
                assertTrue(type + ": " + e, e instanceof IOException);
            }
        }
    }
}
