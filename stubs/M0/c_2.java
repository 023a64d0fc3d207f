// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (M0.c_2), which no registry serves.
package M0;

public interface c_2 {
    void onInitializationComplete(b_2 status);
}
