// Stand-in for android.test.AndroidTestCase (not in android-all 15; JUnit is on the test class path only): a plain base for the old-style test classes in the main sources.
package android.test;

public class AndroidTestCase {
}
