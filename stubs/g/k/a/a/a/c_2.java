// Stands in for the speech SDK's result listener (g.k.a.a.a.c_2). state: 2 = text recognised,
// 3 = no text found, -1 = failed (result then holds {"Response":{"Error":{"Code":..,"Message":..}}}).
package g.k.a.a.a;

public interface c_2 {
    void b(b recognizer, long requestId, String result, int state, Exception error);
}
