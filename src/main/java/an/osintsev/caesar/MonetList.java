/*
 * Plain holder for the fields of one list entry, where the constructor gives every field a
 * non-null default: empty strings for text, -1 for idlist and raritet, and 0 for the other
 * numbers.
 */
package an.osintsev.caesar;

class  MonetList {
    String namelist;
    Integer nnmonet;
    String dvor;
    Integer idlist;
    Integer raritet;
    String price;
    String price_xf;
    String year;
    Integer nquality;
    String s_comment;
    String s_myprice;
    String s_pic_revers;

    Integer raznovid_list;
    String list;

    MonetList(){
        namelist = "";
        dvor = "";
        idlist = raritet = -1;
        price_xf = price = "";
        year = "";
        nnmonet = nquality = 0;
        s_comment = "";
        s_myprice = "";
        s_pic_revers = "";
        raznovid_list = 0;

        list = "";

    }
}
