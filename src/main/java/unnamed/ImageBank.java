package unnamed;

/**
 * Shared static slots, all null until some other code assigns them; nothing here loads them.
 */
public class ImageBank {

    static com.taltavik.platform.Bitmap imageA = null;
    static com.taltavik.platform.Bitmap imageB = null;
    static com.taltavik.platform.Bitmap imageC = null;
    static com.taltavik.platform.Bitmap imageD = null;
    static com.taltavik.platform.Bitmap imageE = null;
    static com.taltavik.platform.Bitmap imageF = null;
    static com.taltavik.platform.Bitmap imageG = null;
    static com.taltavik.platform.Bitmap imageH = null;
    static com.taltavik.platform.Bitmap imageI = null;
    static com.taltavik.platform.Bitmap imageJ = null;
    static com.taltavik.platform.Bitmap imageK = null;
    static com.taltavik.platform.Bitmap imageL = null;
    static com.taltavik.platform.Bitmap imageM = null;
    static com.taltavik.platform.Bitmap imageN = null;
    static com.taltavik.platform.Bitmap imageO = null;
    static com.taltavik.platform.Bitmap imageP = null;
    static com.taltavik.platform.Bitmap imageQ = null;
    static com.taltavik.platform.Bitmap imageR = null;
    static com.taltavik.platform.Bitmap imageS = null;
    static com.taltavik.platform.Bitmap imageT = null;
    static com.taltavik.platform.Bitmap imageU = null;
    static com.taltavik.platform.Bitmap imageV = null;
    static com.taltavik.platform.Bitmap imageW = null;
}
