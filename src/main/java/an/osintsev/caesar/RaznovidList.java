package an.osintsev.caesar;

/*	класс для отображения данных в Listview	*/
class RaznovidList
{
    String		name =  "";     // название разновидности
    String		vf   =  "";     // цена VF
    String		xf   =  "";     // цена XF
    String		bitkin = "";    // значение bitkin

    String 		revers = "";    // картинка реверса
    String 		avers = "";     // картинка аверса
    /**
     * Mirrors one bit of my_raznovid and is toggled together with it.
     */
    boolean     check = false;  // есть или нет эта разновидность в базе данных
}
