/*
 * Holds one sale's display strings, each defaulting to empty.
 */
package an.osintsev.caesar;

class ProxodList {
    String http = "";
    String price = "";
    String VF = "";
    String lot = "";
    String auk= "";
    String date = "";

    public ProxodList(){}

}
