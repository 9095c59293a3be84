// Stand-in for an obfuscated library class the app only names as a field type; it has no members.
package c.h.a.c;

public class c_2 {
}
