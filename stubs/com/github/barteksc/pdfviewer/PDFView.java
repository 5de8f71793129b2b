// Stand-in for the PDF renderer com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), which is
// not served as a jar: it renders nothing and reports the file and page it was asked to show.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null before load(). */
    public File getFile() {
        return file;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final File source;
        private int defaultPage;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public void load() {
            file = source;
            currentPage = defaultPage;
            invalidate();
        }
    }
}
