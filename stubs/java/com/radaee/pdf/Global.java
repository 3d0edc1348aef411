// Stand-in for the Radaee PDF renderer's com.radaee.pdf.Global (not on a registry): the renderer is not
// rebuilt, so there is no native library to load and no temporary file to remove.
package com.radaee.pdf;

import android.content.Context;

public class Global {

    public static void Init(Context context) {
    }

    public static void RemoveTmp() {
    }
}
