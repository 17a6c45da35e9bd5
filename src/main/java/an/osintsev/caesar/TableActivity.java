/*
 * Shows a grid for one catalogue section: rows are year or mint labels, columns are denominations,
 * and each cell is one row of the monets table with its stored count, condition grade, rarity and
 * price. onCreate reads display and price settings, builds the section tabs and starts
 * create_base, which loads the monets rows into parallel lists off the UI thread before
 * CreateTableForCol draws the grid from them. Tapping a cell opens AddActivity with the list
 * index. Its result patches the lists, and update_base writes that row back and redraws. The menu
 * switches the display mode or exports the text of the last draw, kept in csvlist, to an .xls
 * document the user picks.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The fields below are shared between the UI thread and two AsyncTask subclasses. create_base and
 * update_base use the lists and the database handles in doInBackground, and the redraw in their
 * onPostExecute reads the lists back on the UI thread. The drawing code does not query the
 * database. It works from the lists filled at startup and patched after each edit.
 */
public class TableActivity extends AppCompatActivity {

    /**
     * header receives the single row of denomination titles and table receives the year rows.
     * CreateTableForCol empties and refills both on every draw, so views from the previous section
     * or display mode do not remain.
     */
    TableLayout table;
    TableLayout header;
    /**
     * The tab strip stays GONE until create_base has filled the lists, so a tab selection cannot
     * start a redraw before the data is loaded.
     */
    TabLayout t_zagolovok;
    /**
     * Current section index. It selects the entry of collist, nomlist, yearlist, yearsize and
     * nomsize, and the title from razdel_table. Values 0 to 10 belong to the first tab set and
     * equal the tab position. Values from 11 up belong to the second tab set, whose tab positions
     * are 11 lower.
     */
    private int id_position;
    /**
     * Each loaded monets row appends one value to idlist and to each list below it at the same
     * position. A row's fields are therefore found by taking idlist.indexOf of its _id and reading
     * that index in the other lists. indexOf returns the first match, so a repeated _id would
     * always resolve to its first row.
     */
    private ArrayList<Integer> idlist;
    private ArrayList<Integer> raritetlist;
    private ArrayList<Integer> valuelist;
    private ArrayList<Integer> qualitylist;
    /**
     * Price strings from the vf column. GetValue copies the entry for the current cell into price,
     * and the price display mode passes it through GetPrice.
     */
    private ArrayList<String> pricelist;
    private ArrayList<String> pricexf;
    /**
     * Strings from the myprice column. GetPrice returns a non-empty one in place of the converted
     * vf price.
     */
    private ArrayList<String> myprice;
    /**
     * Comment text per row, which can be null from the database. The click handlers substitute an
     * empty string before passing it to AddActivity.
     */
    private ArrayList<String> commentlist;
    /**
     * Text of the grid as last drawn, with one inner list per table row; the .xls export writes it
     * out. Row 0 is the header (an empty corner cell, then the denominations), so the label at
     * yearlist index r sits in row r + 1.
     */
    private ArrayList<ArrayList<String>> csvlist;
    SharedPreferences sp;
    /**
     * A fresh handle is opened by each loader and by update_base, then closed and set to null by
     * CloseDB in a finally block, so a connection lasts only for one load or one update.
     */
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * Cell lookup table indexed as [section][year row][denomination column]. Each value is the
     * monets _id shown in that cell, or -1 for a cell with no entry. CreateTableForCol reads
     * collist at every pair of a yearlist label and a nomlist column, so each section needs one
     * inner row per yearlist label and one value per nomlist column. A row holding only -1 draws
     * as a line of blank cells without click handlers.
     */
    private int[][][] collist = {{{-1,-1,-1,-1,-1,-1},	{498,541,584,627,670,706}, {499,542,585,628,671,707},{500,543,586,629,672,708},{501,544,587,630,673,709},{502,545,588,631,674,710},{503,546,589,632,675,711},
            {504,547,590,633,676,712},{505,548,591,634,677,713},{506,549,592,635,678,714},{507,550,593,636,679,715},{-1,-1,-1,-1,-1,-1},{508,551,594,637,680,716},
            {509,552,595,638,681,717},{510,553,596,639,682,718},{511,554,597,640,683,719},{512,555,598,641,684,720},{513,556,599,642,685,721},{514,557,600,643,686,722},
            {515,558,601,644,687,723},{516,559,602,645,688,724},{517,560,603,646,689,725},{518,561,-1,-1,-1,-1},	{289,302,315,329,343,350},
            {290,303,316,330,344,-1},{291,304,317,331,345,-1},{292,305,318,332,346,-1},{293,306,319,333,-1,-1},{294,307,320,334,-1,-1},{295,308,321,335,-1,-1},{296,309,322,336,-1,-1},{297,310,323,337,-1,-1},
            {298,311,324,338,-1,-1},	{299,-1,325,339,347,-1},{300,312,326,340,3126,-1},{301,313,327,341,348,-1},{-1,314,328,342,349,-1},	{0,11,-1,-1,-1,-1},	{1,12,27,50,73,-1},
            {2,13,28,51,74,-1},{3,14,29,52,75,-1},{4,15,30,53,76,-1},{5,16,31,54,77,-1},{6,17,32,55,78,-1},{-1,-1,33,56,79,-1},{-1,-1,34,57,80,-1},{-1,-1,35,58,81,-1},
            {-1,-1,36,59,82,-1},{-1,-1,37,60,83,-1},{-1,-1,38,61,84,-1},{-1,-1,39,62,85,-1},{-1,18,40,63,86,-1},{7,19,41,64,87,-1},
            {8,20,42,65,88,-1},{-1,21,43,66,89,96},{-1,22,44,67,90,97},{-1,23,45,68,91,-1},{-1,24,46,69,92,-1},{9,25,47,70,93,-1},
            {10,26,48,71,94,98},{-1,-1,49,72,95,99}},
            {{-1,-1,-1,-1,-1,-1},{1018,1048,1107,1162,1192,1225},{1019,1049,1108,1163,1193,1226},{1020,1050,1109,1164,1194,1227},{1021,1051,1110,1165,1195,1228},
            {-1,1052,-1,1166,1196,-1},{-1,1053,1111,-1,-1,-1}, {495,532,575,618,-1,-1},{-1,533,576,619,652,695},
            {-1,534,-1,-1,653,-1},{-1,535,577,620,654,-1},{-1,536,578,621,655,-1},{-1,-1,-1,-1,665,-1},
            {496,537,579,622,666,-1},{-1,-1,-1,623,-1,-1},{497,538,580,624,667,-1},{-1,539,581,625,668,-1},{-1,540,582,626,669,-1},
            {-1,-1,583,-1,-1,-1},{-1,-1,-1,-1,-1,-1},{1011,1041,1100,1156,1186,1219},{1012,1042,1101,1157,1187,1220},{1013,1043,1102,1158,1188,1221},
            {1014,1044,1103,1159,1189,1222},{1015,1045,1104,1160,1190,1223},{1016,1046,1105,1161,1191,1224},{1017,1047,1106,-1,-1,-1},
            {482,519,562,604,647,690},{483,520,563,605,648,691},{484,521,564,606,649,692},{485,522,565,607,650,693},{-1,-1,-1,-1,-1,696},
            {486,523,566,608,651,694},{-1,-1,-1,609,656,697},{487,524,567,610,657,698},{488,525,568,611,658,699},{489,526,569,612,659,700},
            {490,527,570,613,660,701},{491,528,571,614,661,702},{492,529,572,615,662,703},{493,530,573,616,663,704},{494,531,574,617,664,705}},
            {{-1,-1,-1,-1,-1},{1004,1024,1082,1137,1167},{1005,1025,1083,1138,1168},{1006,1026,1084,1139,1169},{1007,1027,1085,1140,1170},
            {-1,-1,1086,1141,1171},{-1,-1,-1,-1,-1},{996,1028,1091,1142,1176},{997,1029,1092,1143,1177},{998,1030,1093,1144,1178},{999,1031,1094,1145,1179},
            {1000,1032,1095,1146,1180},{1001,1033,1096,1147,1181},{1002,1034,1097,1148,1182},{1003,1035,1098,1149,1183},{-1,1036,1099,1150,1184},{-1,-1,-1,-1,-1},
            {1008,1038,1087,1152,1172},{1009,1039,1088,1153,1173},{1010,1040,1089,1154,1174},{-1,-1,1090,1155,1175},{-1,-1,-1,-1,-1},{-1,1037,-1,1151,1185}},
            {{-1,-1,-1,-1},{1063,1122,1197,1229},{1064,1123,1199,1230},{-1,-1,1198,-1},{1065,-1,1200,1231},{1066,1124,1201,1232},{1067,-1,1202,1233},	{1068,-1,1203,1234},
                    {1069,-1,1204,1235},{-1,-1,1205,1236},{-1,-1,-1,-1},	{1071,-1,1206,1237},{-1,-1,-1,-1},{1070,1125,1207,1238},{1072,1126,1208,1239},
                    {-1,1127,1209,1240},{-1,-1,-1,-1},{1073,1128,1210,1241},{1074,1129,1211,1242},{1075,1130,1212,1243},{1076,1131,1213,1244},{1077,1132,1214,1245},
                    {1078,1133,1215,1246},{1079,1134,1216,1247},{1080,1135,1217,1248},{1081,1136,1218,1249}},
            {{-1,-1,-1},{1558,1588,1626},{-1,1603,1656},{-1,-1,1657},{-1,-1,1677},{1566,1600,1647},{-1,1601,1648},{-1,-1,1649},{1576,-1,-1},
                    {1577,-1,1678},{-1,-1,-1},	{1559,1589,1627},{1569,1604,1658},{1567,1602,1650},{-1,-1,1651},{1578,3127,1679},
                    {-1,-1,1680},{-1,-1,-1},{-1,1590,1628},{-1,-1,1659},{1570,1605,1660},{1568,-1,1652},{1579,3128,1681},{-1,-1,-1},
                    {1560,1591,1629},{1571,1606,1661},{-1,-1,1653},{1580,3129,1682},{-1,-1,-1},{-1,-1,1630},{1572,1607,1662},{-1,-1,1654},
                    {-1,-1,1684},{1581,3130,1683},{1582,-1,-1},{-1,-1,-1},{1561,1592,1631},{1573,1608,1663},{-1,-1,-1},{-1,-1,1632},
                    {1574,1609,1664},{-1,-1,-1},{-1,-1,1633},{1575,1610,1665},{-1,-1,1666},{-1,-1,-1},{1562,1593,1634},{-1,-1,1635},
                    {-1,1611,1667},{-1,1612,1668},{-1,-1,1655},{-1,-1,-1},{1563,1594,1636},{-1,1613,1669},{-1,-1,-1},{-1,-1,1637},
                    {-1,1614,1670},{-1,3131,-1},{-1,-1,-1},{-1,1595,1638},{-1,-1,1639},{-1,1615,1672},{-1,-1,1671},{-1,3132,-1},{-1,-1,-1},
                    {1564,1596,1640},{-1,1616,1673},{-1,-1,-1},{-1,1597,1641},{-1,-1,1642},{-1,1617,1674},{-1,-1,-1},{-1,1598,1643},
                    {-1,1618,1675},{-1,-1,-1},{-1,-1,1644},{1565,1599,1646},{-1,-1,1645},{-1,1619,1676},{-1,-1,-1},{-1,-1,1112},{-1,1058,1117},
                    {-1,-1,-1},{1022,1054,1113},{-1,1059,1118},{-1,-1,-1},{1023,1055,1114},{-1,1060,1119},{-1,-1,-1},{-1,1056,1115},{-1,1061,1120},{-1,-1,-1},{-1,1057,1116},{-1,1062,1121}},
            {{-1,-1,-1,-1,-1},{-1,-1,-1,1620,1685},{1542,-1,-1,1621,1686},{1543,1550,1583,1622,1687},{1544,1551,1584,-1,1688},{-1,-1,-1,-1,1689},
                    {-1,-1,-1,-1,1690},{1545,1552,-1,-1,1691},{-1,-1,-1,-1,1692},{1546,1553,-1,-1,1693},{-1,-1,-1,-1,-1},{-1,1554,-1,-1,1694},
                    {-1,-1,-1,-1,1695},{1547,1555,1585,1623,1696},{1548,1556,1586,1624,1697},{-1,-1,-1,-1,1698},{1549,1557,1587,1625,1699},
                    {-1,-1,-1,-1,1700},{-1,-1,-1,-1,1701},{-1,-1,-1,-1,1702}},
            {{-1,-1,-1,-1},{1856,1865,1875,1884},{1860,1870,1880,1889},{1862,1872,1881,1891},{-1,-1,-1,3134},{-1,-1,-1,-1},
                    {1857,1866,1876,1885},{1861,1871,-1,1890},{1863,1873,1882,1892},{-1,-1,-1,-1},{1858,1867,1877,1886},{1864,1874,1883,1893},
                    {-1,-1,-1,-1},{1849,1868,1878,1887},{-1,-1,-1,1894},{-1,-1,-1,-1},{-1,1869,1879,1888},{-1,-1,-1,1895}},
            {{-1,-1,-1,-1},{-1,-1,2119,2143},{-1,-1,2128,2166},{-1,-1,-1,2174},{-1,-1,-1,-1},{-1,2080,-1,2144},{-1,-1,2129,2167},{-1,-1,2135,2175},
                    {-1,-1,-1,-1},{-1,-1,2120,2145},{-1,-1,-1,2168},{-1,-1,-1,2176},{-1,-1,-1,-1},{2046,2081,-1,2146},{-1,-1,2130,2169},{-1,-1,2136,2177},
                    {-1,-1,-1,-1},{2047,2082,-1,2147},{-1,-1,2131,2170},{-1,-1,2137,2178},{-1,-1,-1,-1},{2048,2083,-1,2148},{-1,-1,-1,-1},{2049,2084,-1,2149},
                    {-1,-1,-1,-1},{2050,2085,-1,2150},{-1,-1,-1,-1},{2051,2086,-1,2151},{-1,-1,-1,-1},{2052,2087,-1,2152},{-1,-1,-1,-1},{2053,2088,-1,2153},
                    {-1,-1,-1,-1},{2054,2089,-1,2154},{-1,-1,-1,-1},{2055,2090,-1,2155},{-1,-1,-1,-1},{2056,-1,-1,2156},{-1,-1,-1,-1},{-1,-1,-1,2157},
                    {-1,-1,-1,-1},{-1,-1,-1,2158},{-1,-1,-1,-1},{-1,-1,-1,2159},{-1,-1,-1,-1},{2067,2105,-1,-1},{-1,-1,-1,-1},{2068,2106,-1,-1},{-1,-1,-1,-1},
                    {2069,2107,-1,-1},{-1,-1,-1,-1},{2057,2091,-1,-1},{2070,2108,-1,-1},{-1,-1,-1,-1},{2071,2109,-1,-1},{-1,-1,-1,2187},{-1,2098,2138,-1},
                    {2072,2110,-1,-1},{-1,-1,2132,2171},{-1,-1,-1,2179},{-1,-1,-1,2188},{2063,2099,-1,-1},{2058,2092,2121,2160},{2073,2111,-1,-1},{-1,-1,2133,2172},
                    {-1,-1,-1,2180},{-1,2100,2139,-1},{2059,2093,2122,2161},{2074,2112,-1,-1},{-1,-1,-1,2181},{-1,2101,-1,-1},{-1,-1,2123,2162},{2075,2113,-1,-1},
                    {-1,-1,-1,2182},{-1,2102,-1,-1},{2076,2114,-1,-1},{2065,2103,-1,-1},{-1,2094,2124,2163},{2077,2115,-1,-1},{-1,-1,-1,2183},
                    {-1,2104,-1,-1},{2060,2095,2125,-1},{2078,2116,-1,-1},{-1,-1,-1,2184},{2066,-1,2140,-1},{2061,2096,2126,2164},{2079,2117,-1,-1},{-1,-1,2134,2173},
                    {-1,-1,-1,2185},{-1,-1,-1,-1},{2062,2097,2127,2165},{-1,-1,-1,2186}},
            {{1948,1963,1978,1994,2011,2028},{1949,1964,1979,1995,2012,2029},{-1,-1,1980,1996,2013,2030},{-1,-1,-1,-1,-1,-1},{1950,1965,1981,1997,2014,2031},
                    {1951,1966,1982,1998,2015,2032},{1952,1967,1983,1999,2016,2033},{1953,1968,1984,2000,2017,2034},{1954,1969,1985,2001,2018,2035},{1955,1970,1986,2002,2019,2036},
                    {1956,1971,1987,2003,2020,2037},{1957,1972,1988,2004,2021,2038},{1958,1973,1989,2005,2022,2039},{1959,1974,1990,2006,2023,2040},{1960,1975,1991,2007,2024,2041},
                    {1961,1976,1992,2008,2025,2042},{1962,1977,1993,2009,2026,2043},{-1,-1,-1,2010,2027,2044},{-1,-1,-1,-1,-1,2045}},
            {{2592,2593,2594,2595,2596}},{{2615,2630,2643},{2616,2631,2644},{2617,2632,2645},{-1,2633,2646},{-1,-1,2647}},
            {{742,776,803,835},{743,-1,-1,836},{744,777,804,837},{745,778,805,838},{746,779,806,839},{747,780,807,840},{-1,-1,-1,843},{748,781,808,841},{-1,-1,-1,844},{749,782,809,842},
                    {-1,-1,-1,845},{750,783,810,846},{751,784,811,847},{752,785,812,848},{753,786,813,849},{754,787,814,850},{755,788,-1,851},{756,789,815,852},
                    {757,790,816,853},{758,791,817,854},{351,365,379,393},{352,366,380,394},{-1,-1,381,-1},{353,367,382,395},{354,368,383,396},{355,369,384,397},{356,370,385,398},
                    {357,371,386,399},{358,372,387,400},{359,373,388,401},{360,374,389,402},{361,375,390,403},{362,376,391,404},{363,-1,-1,-1},{364,377,392,405},{-1,378,-1,-1},
                    {-1,121,-1,-1},{-1,122,149,-1},{100,123,150,-1},{101,124,151,-1},{102,125,152,-1},{103,126,153,-1},{104,127,154,-1},{105,128,155,175},{106,129,156,176},
                    {107,130,157,177},{108,131,158,178},{109,132,159,179},{110,133,160,180},{111,134,161,181},{-1,135,162,182},{112,136,163,183},{113,137,164,184},{114,138,-1,185},
                    {115,139,165,186},{116,140,166,187},{-1,141,167,188},{117,142,168,189},{118,143,169,190},{119,144,170,191},{120,145,171,192},{-1,146,172,193},{-1,147,173,-1},
                    {-1,148,174,194}},{{733,766,793,825},{734,767,794,826},{735,768,795,827},{-1,769,796,828},{736,770,797,829},{737,771,798,830},{738,772,799,831},
                    {739,773,800,832},{740,774,801,833},{741,775,802,834}}, {{412,427,442},{413,428,443},{414,429,444},{415,430,445},{416,431,446},{417,432,447},{418,433,448},
                    {419,434,449},{420,435,450},{195,199,224},{196,-1,-1},{-1,200,225},{-1,203,226},{-1,-1,227},{-1,201,-1},{-1,-1,228},{-1,202,229},{-1,-1,230},
                    {-1,-1,231},{-1,204,-1},{-1,205,232},{-1,206,233},{-1,207,-1},{-1,-1,3125},{197,208,234},{198,-1,-1},{-1,209,235},{-1,210,236},{-1,211,237},
                    {-1,212,238},{-1,213,239},{-1,-1,240},{-1,214,241},{-1,215,242},{-1,216,243},{-1,217,244},{-1,218,245},{-1,219,246},{-1,220,247},{-1,221,248},
                    {-1,222,249},{-1,223,250},{-1,-1,251}}, {{-1,-1,-1,-1,-1,-1},{1251,1282,1313,-1,1375,1413},{1252,1283,1314,1343,1376,1414},
                    {1253,1284,1315,1344,1377,1415},{1254,1285,1316,1345,1378,1416},{1255,1286,1317,1346,1379,1417},{1256,1287,1318,1347,1380,1418}}};

    /**
     * Column titles per section, in the same order as the values inside each collist row. The
     * length of each inner array sets how many cells a year row gets.
     */
    private String[][] nomlist = {{"1/4к","1/2к","1к","2к","3к","5к"},{"полуш","денеж","1к","2к","3к","5к"},{"1/4к","1/2к","1к","2к","3к"},
            {"1к","2к","5к","10к"},{"деньга","1к","2к"},{"полуш","деньга","1к","2к","5к"},{"полуш","деньга","1к","2к"},
            {"полуш","денга","1к","2к"},{"полуш","денга","1к","2к","5к","10к"},{"денга","1к","2к","4к","10к"},{"полуш","денга","1к"},
            {"5к","10к","15к","20к"},{"5к","10к","15к","20к"},{"25к","50к","рубль"},{"5к","10к","20к","25к","50к","1р"}};
    /**
     * Row labels per section, one for each collist row of that section. A label is also the first
     * cell of its csvlist row and the first half of the name passed to AddActivity, joined to the
     * column title by a space.
     */
    private String[][] yearlist = {{"ЕМ","1867","1868","1869","1870","1871","1872","1873","1874","1875","1876","СПБ","1867","1868","1869","1870","1871","1876",
            "1877","1878","1879","1880","1881 AII","1881 AIII","1882","1883","1884","1885","1886","1887","1888","1889","1890","1891","1892","1893","1894 AIII",
            "1894 НII","1895","1896","1897","1898","1899","1900","1901","1902","1903","1904","1905","1906","1907","1908","1909","1910","1911","1912","1913","1914","1915",
            "1916","1917"},{"ВМ","1850","1851","1852","1853","1854","1855НI","1855AII","1856","1857","1858","1859","1859н","1860","1860н","1861","1862","1863","1864","ЕМ",
            "1849","1850","1851","1852","1853","1854","1855НI","1855AII","1856","1857","1858","1858н","1859","1859н","1860","1861","1862","1863","1864","1865","1866","1867"},
            {"ЕМ","1840","1841","1842","1843","1844","СМ","1839","1840","1841","1842","1843","1844","1845","1846","1847","СПМ","1840","1841","1842","1843","MW","1848"},
            {"ЕМ ФХ","1830","1831","ЕМ","1832","1833","1834","1835","1836","1837","ЕМ КТ","1837","ЕМ НА","1837","1838","1839","СМ","1831","1832","1833","1834","1835",
            "1836","1837","1838","1839"},{"1810","ЕМ НМ","КМ","КМ ПБ","КМ МК","СПБ ФГ","СПБ МК","СПБ ПС","ИМ ФГ","ИМ МК","1811","ЕМ НМ","КМ ПБ","СПБ МК","СПБ ПС",
            "ИМ МК","ИМ ПС","1812","ЕМ НМ","КМ","КМ АМ","СПБ ПС","ИМ ПС","1813","ЕМ НМ","КМ АМ","СПБ ПС","ИМ ПС","1814","ЕМ НМ","КМ АМ","СПБ ПС","ИМ","ИМ ПС","ИМ СП",
            "1815","ЕМ НМ","КМ АМ","1816","ЕМ НМ","КМ АМ","1817","ЕМ НМ","КМ АМ","КМ ДБ","1818","ЕМ НМ","ЕМ ФГ","КМ ДБ","КМ АД","СПБ","1819","ЕМ НМ","КМ АД","1820",
            "ЕМ НМ","КМ АД","ИМ ЯВ","1821","ЕМ НМ","ЕМ ФГ","КМ АМ","КМ АД","ИМ ЯВ","1822","ЕМ ФГ","КМ АМ","1823","ЕМ ФГ","ЕМ ПГ","КМ АМ","1824","ЕМ ПГ","КМ АМ","1825",
            "ЕМ ПГ","ЕМ ИК","ЕМ ИШ","КМ АМ","1826","ЕМ ИК","КМ АМ","1827","ЕМ ИК","КМ АМ","1828","ЕМ ИК","КМ АМ","1829","ЕМ ИК","КМ АМ","1830","ЕМ ИК","КМ АМ"},
            {"ЕМ","1802","1803","1804","1805","1806","1807","1808","1809","1810","KM","1802","1803","1804","1805","1806","1807","1808","1809","1810"},
            {"1797","ЕМ","АМ","КМ","","1798","ЕМ","АМ","КМ","1799","ЕМ","KM","1800","ЕМ","КМ","1801","ЕМ","КМ"},
            {"1763","ЕМ","ММ","СПМ","1764","ЕМ","ММ","СПМ","1765","ЕМ","ММ","СПМ","1766","ЕМ","ММ","СПМ","1767","ЕМ","ММ","СПМ","1768","ЕМ","1769","ЕМ","1770","ЕМ","1771",
            "ЕМ","1772","ЕМ","1773","ЕМ","1774","ЕМ","1775","ЕМ","1776","ЕМ","1777","ЕМ","1778","ЕМ","1779","ЕМ","1783","КМ","1784","КМ","1785","КМ","1786","ЕМ","КМ","1787",
            "КМ","ТМ","1788","КМ","ММ","СПМ","ТМ","1789","ЕМ","КМ","ММ","АМ","1790","ЕМ","КМ","АМ","1791","ЕМ","КМ","АМ","1792","КМ","1793","ЕМ","КМ","АМ","1794","ЕМ",
            "КМ","АМ","1795","ЕМ","КМ","ММ","АМ","1796","ЕМ","АМ"},
            {"1764","1766","1767","КМ","1767","1768","1769","1770","1771","1772","1773","1774","1775","1776","1777","1778","1779","1780","1781"},{"1762"},
            {"1757","1758","1759","1760","1761"},{"1867 HI","1867 НФ","1868 HI","1869 HI","1870 HI","1871 HI","1871 н","1872 HI","1872 н",
            "1873 HI","1873 н","1874 HI","1875 HI","1876 HI","1877 HI","1877 НФ","1878 HI","1878 НФ","1879 НФ","1880 НФ","1881 НФ","1882 НФ","1882 ДС","1883 ДС","1883 АГ",
            "1884 АГ","1885 АГ","1886 АГ","1887 АГ","1888 АГ","1889 АГ","1890 АГ","1891 АГ","1892 АГ","1893 АГ","1894 АГ","1895 АГ","1896 АГ","1897 АГ","1898 АГ","1899 АГ",
            "1899 ЭБ","1900 ФЗ","1901 ФЗ","1901 АР","1902 АР","1903 АР","1904 АР","1905 АР","1906 ЭБ","1907 ЭБ","1908 ЭБ","1909 ЭБ","1910 ЭБ","1911 ЭБ","1912 ЭБ","1912 ВС",
            "1913 ЭБ","1913 ВС","1914 ВС","1915 ВС","1916 ВС","1916","1917 ВС"},{"1860 СПБ ФБ","1861 СПБ ФБ","1861 СПБ МИ","1861 СПБ","1862 СПБ МИ","1863 СПБ АБ",
            "1864 СПБ НФ","1865 СПБ НФ","1866 СПБ НФ","1866 СПБ HI"},{"1886","1887","1888","1889","1890","1891","1892","1893","1894","1895","1896","1896 АГ","1896 *",
            "1897 АГ","1897 *","1897 **","1898 АГ","1898 *","1898 **","1899 АГ","1899 ЭБ","1899 ФЗ","1899 *","1899 **","1900","1901","1901 ФЗ","1901 АР","1902 АР","1903 АР",
            "1904 АР","1905 АР","1906 ЭБ","1907 ЭБ","1908 ЭБ","1909 ЭБ","1910 ЭБ","1911 ЭБ","1912 ЭБ","1913 ЭБ","1913 ВС","1914 ВС","1915 ВС"},{"СПБ НГ","1826","1827",
            "1828","1829","1830","1831"}};

    /**
     * Share of the screen width given to the label column, per section. In section 0, 0.16 plus
     * six columns at 0.14 from nomsize adds up to 1.00. Where the sum differs, the stretch and
     * shrink settings on both tables adjust the columns.
     */
    private float[] yearsize = {0.16f, 0.16f, 0.16f, 0.16f, 0.20f, 0.25f, 0.20f, 0.20f, 0.16f, 0.16f, 0.25f, 0.20f, 0.20f, 0.25f, 0.16f};
    /**
     * Share of the screen width given to each denomination cell, per section. On a display 1080
     * pixels wide, a share of 0.14 gives each cell (int)(1080 * 0.14) = 151 pixels.
     */
    private float[] nomsize = {0.14f, 0.14f, 0.20f, 0.20f, 0.20f, 0.25f, 0.20f, 0.20f, 0.14f, 0.20f, 0.25f, 0.20f, 0.20f, 0.25f, 0.14f};
    /**
     * Private preferences file named by R.string.APP_PREFERENCES. It supplies the base path, the
     * mozg flag with its stored day and week, and the exchange rate. Display choices come from the
     * default preferences in sp instead.
     */
    private SharedPreferences mSettings;
    /**
     * Outputs of GetValue for the cell being drawn. CreateTableForCol calls GetValue and reads
     * these before it moves to the next cell, so they hold meaning only between those two steps.
     * The value -1, or "-1" for the strings, marks a cell without a loaded entry.
     */
    private int raritet = 0;
    private int val = 0;
    private int quality = 0;
    private String price = "";
    private String smy_price = "";
    /**
     * Exchange rate text used for sena when rouble prices are on. onCreate replaces this default
     * with the stored value, falling back to R.string.kyrs.
     */
    String valuedollar = "65";
    /**
     * Display mode: 0 draws condition pictures, 1 draws prices, 2 draws counts as numbers.
     * onCreate sets it from preferences and table_view_show sets it from its radio list.
     */
    private int show_table = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        // The Up arrow reports android.R.id.home, and onOptionsItemSelected answers it with
        // finish.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.table_general);
        t_zagolovok = findViewById(R.id.tab_tabs);
        t_zagolovok.setVisibility(View.GONE);
        idlist = new ArrayList<>();
        pricelist = new ArrayList<>();
        pricexf = new ArrayList<>();
        raritetlist = new ArrayList<>();
        valuelist = new ArrayList<>();
        commentlist = new ArrayList<>();
        qualitylist = new ArrayList<>();
        myprice = new ArrayList<>();
        csvlist = new ArrayList<>();
        table = findViewById(R.id.table_main);
        header = findViewById(R.id.table_header);
        // Stretch and shrink let the columns fill or fit the row when the fractional widths from
        // yearsize and nomsize do not add up to the full width. In section 2, for example, 0.16
        // plus five columns at 0.20 asks for 1.16 of it.
        table.setStretchAllColumns(true);
        table.setShrinkAllColumns(true);
        header.setStretchAllColumns(true);
        header.setShrinkAllColumns(true);
        Intent intent = getIntent();
        // Section to open, taken from the starting Intent, or -1 when the extra is absent. Below,
        // it also decides which of the two tab sets is built.
        id_position = intent.getIntExtra("an.osintsev.caesar.Table.position", -1);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Base path flag. A value of 0 picks the two-argument ExternalDbOpenHelper constructor in
        // every database method here. Any other value, including the default -1, picks the
        // constructor that takes an extra 0.
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
        // If mozg is not set in preferences, it still becomes true for this run when the stored
        // day and week equal today's day of month and week of year. Both must match: a stored week
        // 12 with day 5 counts only on a day 5 that falls in week 12.
        if (!mozg) {
            int day = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
            int week = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
            Calendar currentDate = Calendar.getInstance();
            Integer dWeek = currentDate.get(Calendar.WEEK_OF_YEAR);
            Integer dDay = currentDate.get(Calendar.DAY_OF_MONTH);
            if (dWeek == week && dDay == day) {
                mozg = true;
            }
        }

        // Sections below 11 get the razdel_mednie titles as tabs, the others get razdel_serebro.
        // Without mozg, only the first three razdel_mednie titles become tabs, although the loop
        // still walks the whole array.
        if (id_position < 11)
            for (int i = 0; i < getResources().getStringArray(R.array.razdel_mednie).length; i++) {
                if (!mozg)  {
                    if (i < 3) {
                        t_zagolovok.addTab(t_zagolovok.newTab().setText(getResources().getStringArray(R.array.razdel_mednie)[i]));
                    }
                } else t_zagolovok.addTab(t_zagolovok.newTab().setText(getResources().getStringArray(R.array.razdel_mednie)[i]));
            }
        else
            for (int i = 0; i < getResources().getStringArray(R.array.razdel_serebro).length; i++) {
                    t_zagolovok.addTab(t_zagolovok.newTab().setText(getResources().getStringArray(R.array.razdel_serebro)[i]));
            }

        // Turns a selected tab into a section index. In the first set the tab position is the
        // index; in the second set it is the position plus 11, so tab 2 there shows section 13.
        // Each selection redraws the grid from the lists already in memory.
        t_zagolovok.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (TableActivity.this.id_position < 11) {
                    TableActivity.this.id_position = tab.getPosition();
                }
                else {
                    TableActivity.this.id_position = tab.getPosition()+11;
                }
                TableActivity.this.CreateTableForCol();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The rate is kept as text and parsed only when rouble prices are on. Text that is not a
        // number throws NumberFormatException at that parse.
        valuedollar = mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
        b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY), true);
        b_tableprice = sp.getBoolean(getString(R.string.APP_PREFERENCES_TABLEPRICE),false);
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB),false);
        // The text size preference stores a choice number as a string. When it is missing, -1
        // falls back to the R.string.size_text resource, and the switch below turns the choice
        // into a size.
        size_text = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT),"-1"));
        if (size_text == -1) size_text = Integer.parseInt(getResources().getString(R.string.size_text));
        // show_table overrides the b_tableprice value read just above. Modes 0 and 2 turn prices
        // off, mode 1 turns them on, and only mode 2 sets b_num. Any other stored number keeps
        // b_tableprice as read and leaves b_num false.
        show_table = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE),"0"));
        switch (show_table) {
            case 0: { // картинки
                b_tableprice = false;
                b_num = false;
            }break;
            case 1: { // цены
                b_tableprice = true;
                b_num = false;
            }break;
            case 2: { //цифры
                b_tableprice = false;
                b_num = true;
            }break;
        }
        // sena multiplies every vf price; it stays 1 unless rouble prices are on, when it becomes
        // the rate. scale sets the decimal places. A rate of 65 gives scale 0, so a vf price of
        // 12.5 shows as 813. With sena 1 the scale is 2, and the same price shows as 12.50. Rates
        // above 1 and up to 50 keep the default scale of 1.
        if (b_pricerub) {
            sena = Float.parseFloat(valuedollar);
        }
        if (sena <= 1) {scale = 2;}
        if (sena > 50) {scale = 0;}

        // Maps choices 0 to 8 to text sizes 6, 8, 9, 10, 12, 14, 16, 20 and 24, passed to the
        // one-argument setTextSize and so taken in sp units. Choice 4 gives 12, and any value
        // outside 0 to 8 gives 10.
        switch (size_text) {
            case 0: {
                size_text = 6;
            }break;
            case 1: {
                size_text = 8;
            }break;
            case 2: {
                size_text = 9;
            }break;
            case 3: {
                size_text = 10;
            }break;
            case 4: {
                size_text = 12;
            }break;
            case 5: {
                size_text = 14;
            }break;
            case 6: {
                size_text = 16;
            }break;
            case 7: {
                size_text = 20;
            }break;
            case 8: {
                size_text = 24;
            }break;
            default: {
                size_text = 10;
            } break;
        }
        // size_y starts at 50 and is multiplied once by the dp resource. With a dp value of 2.5,
        // every cell gets a height of (int)(50 * 2.5) = 125 pixels.
        dpi= Float.parseFloat(getResources().getString(R.string.dp));
        size_y = (int)(size_y*dpi);
        // Loading runs off the UI thread. Everything that reads the lists is reached from its
        // onPostExecute or from later user actions.
        new create_base().execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.csv_table, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if(id == R.id.menucsv) {
            // The export asks the system for a new document with request code 11006. Nothing is
            // written until onActivityResult receives the chosen Uri. The suggested title is
            // day_month_year.xls, with 1 added to Calendar.MONTH because it counts months from 0.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/x-excel");
            Calendar currentDate = Calendar.getInstance();
            String s_month = Integer.toString(currentDate.get(Calendar.MONTH)+1);
            intent.putExtra(Intent.EXTRA_TITLE,currentDate.get(Calendar.DAY_OF_MONTH)+"_"+s_month+"_"+currentDate.get(Calendar.YEAR)+".xls");
            startActivityForResult(intent, 11006);
        } else if (id == R.id.menutable) {
            table_view_show();
        }
        return true;
    }
    private void table_view_show() {
        // Shows the display modes as a single-choice list preset to show_table. Tapping an item
        // stores it in show_table at once. OK saves it to preferences, sets b_tableprice and b_num
        // as onCreate does, and redraws.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.tableview));
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The mode is saved as a string because onCreate reads it back with
                        // getString and Integer.parseInt.
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString(getString(R.string.APP_PREFERENCES_TYPESHOWTABLE), Integer.toString(show_table));
                        ed.commit();
                        switch (show_table) {
                            case 0: { // картинки
                                b_tableprice = false;
                                b_num = false;
                            }break;
                            case 1: { //цены
                                b_tableprice = true;
                                b_num = false;
                            }break;
                            case 2: { //цифры
                                b_tableprice = false;
                                b_num = true;
                            }break;
                        }
                        CreateTableForCol();
                    }
                });
        alertDialog.setSingleChoiceItems(getResources().getStringArray(R.array.StrNameTableShow), show_table, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                show_table = which;
            }
        });

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Handles two request codes: 11006 returns the Uri for the .xls export, and 11008 returns an
     * edited entry from AddActivity. The export writes csvlist as left by the last draw, so the
     * file matches what is on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data); // save to xls
        if (requestCode == 11006 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                // FileUtil.from gives a File for the chosen Uri, and jxl writes the workbook to
                // it. After the workbook is closed, the file's bytes are copied to the Uri's own
                // output stream below.
                File out = FileUtil.from(this, data.getData());
                WritableWorkbook workbook = Workbook.createWorkbook(out);
                WritableSheet sheet = workbook.createSheet("Page1",0);
                // Sheet cell (col, row) takes csvlist.get(row).get(col), so sheet row 0 holds the
                // denomination titles and column 0 the year labels. When a cell fails to add, a
                // toast is shown and the loop moves on to the next cell.
                for (int row = 0; row < csvlist.size(); row++)
                {
                    for(int col = 0; col< csvlist.get(row).size(); col++)
                    {
                        Label cell = new Label(col, row, csvlist.get(row).get(col));
                        try {
                            sheet.addCell(cell);
                        } catch (RowsExceededException e) {
                            Toast.makeText(TableActivity.this, getResources().getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(TableActivity.this, getResources().getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
                // The workbook is written and closed before the copy loop opens the File, so the
                // copy reads a finished workbook.
                workbook.write();
                try {
                    workbook.close();
                } catch (WriteException e) {
                    Toast.makeText(TableActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                OutputStream outputStream = null;
                FileInputStream inputStream = null;
                try {
                    outputStream = getContentResolver().openOutputStream(data.getData());
                    inputStream = new FileInputStream(out);
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of file. A
                    // 2500-byte workbook goes over in writes of 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
                } finally {
                    // Each stream is closed on its own, so a failed close of one leaves the other closed too.
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {

                    }
                }
            } catch (IOException e) {
                Toast.makeText(TableActivity.this, getResources().getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
        // val defaults to -1 and index to -1 when an extra is absent. The set calls below throw
        // IndexOutOfBoundsException for an index outside the lists, including that -1.
        if (requestCode == 11008 && resultCode == Activity.RESULT_OK) { //vozvrat iz edittexta
            if (data == null) return;
            int val = data.getIntExtra("an.osintsev.caesar.kol.monet",-1);
            int index = data.getIntExtra("an.osintsev.caesar.id_monet", -1);
            int quality = data.getIntExtra("an.osintsev.caesar.quality", -1);
            String comment = data.getStringExtra("an.osintsev.caesar.comment");
            // A count of 0 resets quality to 0, so an entry with no items is stored without a
            // condition grade.
            if (val == 0) { quality = 0;}
            // index is the list index sent as id_monet when the cell was clicked, not the monet _id.
            // The lists are updated in place before the background write, so the rebuild in
            // update_base shows the new values without reloading.
            valuelist.set(index,val);
            qualitylist.set(index,quality);
            commentlist.set(index,comment);
            new update_base().execute(index);
        }
    }

    /**
     * Writes one edited entry back to the database. The Integer argument is a list index, and the
     * comment, count, quality and _id come from the lists at that index, which onActivityResult
     * has already patched. onPostExecute redraws on the UI thread whether or not the update
     * succeeded.
     */
    private class update_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... indexes) {
            try{
                try {
                    if (path == 0) {
                        dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
                    }
                    else  dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
                    database = dbOpenHelper.openDataBase();
                    // Placeholders are bound in order: comment, count, quality, then the _id from
                    // idlist. The row updated is therefore the one whose _id was loaded at that
                    // index.
                    String zapros = "update monets set coment=?,value=?,quality=? WHERE _id=?";
                    Object[] args = new Object[]{commentlist.get(indexes[0]), valuelist.get(indexes[0]),
                            qualitylist.get(indexes[0]), idlist.get(indexes[0])};
                    try {
                        // setTransactionSuccessful is reached only if execSQL did not throw, so
                        // endTransaction in finally commits on success and rolls back after a
                        // SQLException. Errors go through runOnUiThread because doInBackground
                        // does not run on the UI thread.
                        database.beginTransaction();
                        database.execSQL(zapros, args);
                        database.setTransactionSuccessful();
                    } catch (final SQLException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TableActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } finally {
                        database.endTransaction();
                    }
                } catch (final Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            finally {
                // CloseDB runs whether or not the update worked, leaving database and dbOpenHelper
                // null for the next load or update.
                CloseDB();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            CreateTableForCol();
        }
    }
    /**
     * Initial load: shows a progress dialog, fills the lists with every monets row, then shows the
     * tabs, selects the tab for id_position and draws the grid.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;
        @Override
        protected void onPreExecute() {
            // The final true makes the dialog indeterminate. It is kept in a field so
            // onPostExecute can dismiss it.
            WaitingDialog = ProgressDialog.show(TableActivity.this, getResources().getString(R.string.tablehead), getResources().getString(R.string.createbody), true);}
        @Override
        protected Void doInBackground(Void... params) {FillDateAll();return null;}
        @Override
        protected void onPostExecute(Void result) {
            // The delayed selection goes through onTabSelected, which redraws. CreateTableForCol
            // is also called directly here because selecting a tab that is already selected goes
            // to onTabReselected, which does nothing. For id_position 12, tab 1 of the second set
            // is selected.
            t_zagolovok.setVisibility(View.VISIBLE);
            if (id_position < 11) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        t_zagolovok.getTabAt(id_position).select();
                    }
                }, 100);
            } else {
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            t_zagolovok.getTabAt(id_position-11).select();
                        }
                    }, 100);
            }
            CreateTableForCol();
            // The dialog is dismissed only while it is showing, and the field is cleared
            // afterwards so a second pass cannot dismiss it again.
            if (WaitingDialog != null) {
                if (WaitingDialog.isShowing()) {
                    WaitingDialog.dismiss();
                    WaitingDialog = null;
                }
            }
        }
    }
    /**
     * Fills the lists with every monets row that has matching subgeneral and general rows; the
     * inner joins drop rows without them. create_base uses this unfiltered loader.
     */
    public void FillDateAll() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            // The column order in this select fixes the cursor positions read below: 0 _id, 1
            // raritet, 2 value, 3 quality, 4 vf, 5 xf, 6 myprice, 7 coment.
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets " +
                    "INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id " +
                    "INNER JOIN general On subgeneral.id_general = general._id", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            // CloseDB runs whether or not loading failed, so the next database access opens a new
            // helper.
            CloseDB();
        }
    }
    /**
     * Same load as FillDateAll, limited to general _id up to 2 and subgeneral rows whose
     * splav_show is 0.
     */
    public void FillDate() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (general._id<=2)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same load, limited to general _id 2 or 3 with splav_show 0.
     */
    public void FillDate4() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where ((general._id=2)or(general._id=3))and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same load, limited to subgeneral _id 51 to 57 inclusive with splav_show 0.
     */
    public void FillDate5() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            commentlist.clear();
            raritetlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (subgeneral._id<=57)and(subgeneral._id>=51)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same filter as FillDate except that splav_show must be 1 instead of 0.
     */
    public void FillDate2() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            commentlist.clear();
            raritetlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (general._id<=2)and(subgeneral.splav_show=1)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same load, limited to subgeneral _id 94 to 99 inclusive with splav_show 0.
     */
    public void FillDate3() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (subgeneral._id<=99)and(subgeneral._id>=94)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same load, limited to subgeneral _id 119 to 123 inclusive with splav_show 0.
     */
    public void FillDate11() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (subgeneral._id<=123)and(subgeneral._id>=119)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Same load, limited to subgeneral _id 129 to 131 inclusive with splav_show 0.
     */
    public void FillDate12() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (subgeneral._id<=131)and(subgeneral._id>=129)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Filters on the year column of monets rather than on an _id: years 1810 to 1830, both ends
     * included, with splav_show 0.
     */
    public void FillDate6() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            commentlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (monets.year>=1810)and(monets.year<=1830)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Years 1802 to 1810 inclusive with splav_show 0. Because both ranges include their ends, a
     * row from 1810 also matches FillDate6.
     */
    public void FillDate7() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            qualitylist.clear();
            commentlist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (monets.year>=1802)and(monets.year<=1810)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Years 1797 to 1801 inclusive with splav_show 0.
     */
    public void FillDate8() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            qualitylist.clear();
            commentlist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (monets.year>=1797)and(monets.year<=1801)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Years 1763 to 1796 inclusive with splav_show 0.
     */
    public void FillDate9() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            raritetlist.clear();
            qualitylist.clear();
            commentlist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (monets.year>=1763)and(monets.year<=1796)and(subgeneral.splav_show=0)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * Limited to general _id 3 with splav_show 1.
     */
    public void FillDate10() {
        try{
            idlist.clear();
            valuelist.clear();
            pricelist.clear();
            commentlist.clear();
            raritetlist.clear();
            qualitylist.clear();
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME));
            }
            else dbOpenHelper = new ExternalDbOpenHelper(TableActivity.this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c = database.rawQuery("select monets._id,monets.raritet,monets.value,monets.quality,monets.vf,monets.xf, monets.myprice,monets.coment from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where (general._id=3)and(subgeneral.splav_show=1)", null);
            while (c.moveToNext())
            {
                idlist.add(c.getInt(0));
                raritetlist.add(c.getInt(1));
                valuelist.add(c.getInt(2));
                qualitylist.add(c.getInt(3));
                pricelist.add(c.getString(4));
                pricexf.add(c.getString(5));
                myprice.add(c.getString(6));
                commentlist.add(c.getString(7));
            }
            c.close();
        }
        catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TableActivity.this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            CloseDB();
        }
    }
    /**
     * CreateTableForCol passes the value from the vf column as price_vf and the myprice column as
     * my_price.
     */
    private String GetPrice(String price_vf, String my_price) {
        // A non-empty user price is returned exactly as stored, with no rate and no rounding.
        if (!my_price.equals("")) {
            return my_price;
        }
        // Otherwise the vf text is parsed, multiplied by sena and rounded half up to scale decimal
        // places. With sena 65 and scale 0, a vf price of 2.5 gives 162.5, shown as 163.
        double converted = Float.parseFloat(price_vf) * sena;
        return new BigDecimal(converted).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
    /**
     * Looks up one cell's entry and leaves it in raritet, val, quality, price and smy_price. An id
     * of -1 from collist and an id missing from idlist give the same markers (-1 and "-1"), so a
     * cell whose row was not loaded draws like an empty slot. If id 1000 sits at position 7 of
     * idlist, all five fields come from position 7 of their lists.
     */
    public void GetValue(int id_monets) {
        try {
            int index = 0;
            if (id_monets == -1) {
                val = -1;
                raritet = -1;
                quality = -1;
                price = "-1";
                smy_price = "-1";
            } else {
                index = idlist.indexOf(id_monets);
                if (index == -1) {
                    val = -1;
                    raritet = -1;
                    quality = -1;
                    price = "-1";
                    smy_price = "-1";
                } else {
                    raritet = raritetlist.get(index);
                    val = valuelist.get(index);
                    quality = qualitylist.get(index);
                    price = pricelist.get(index);
                    smy_price = myprice.get(index);
                }
            }
        } catch (final Throwable e) {
            Toast.makeText(this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picture for a cell holding more than one item. Quality 1 to 7 selects a graded variant and
     * any other value the plain one. With b_quality off, the plain one is used whatever the grade.
     */
    public int GetIntImageMore(int quality) {
        int res=0;
        if (!b_quality) {return R.drawable.valuemore;}
        try {
            switch (quality) {
                case 1:{res = R.drawable.valuemore_g;}break;
                case 2:{res = R.drawable.valuemore_vg;}break;
                case 3:{res = R.drawable.valuemore_f;}break;
                case 4:{res = R.drawable.valuemore_vf;}break;
                case 5:{res = R.drawable.valuemore_xf;}break;
                case 6:{res = R.drawable.valuemore_unc;}break;
                case 7:{res = R.drawable.valuemore_copy;}break;
                default: {res = R.drawable.valuemore;}break;
            }
        } catch (final Throwable e) {
            Toast.makeText(this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
        }
        return res;
    }
    /**
     * Same grade mapping as GetIntImageMore, for a cell holding exactly one item.
     */
    public int GetIntImageOne(int quality) {
        int res=0;
        if (!b_quality) {return R.drawable.valueone;}
        try {
            switch (quality) {
                case 1:{res = R.drawable.valueone_g;}break;
                case 2:{res = R.drawable.valueone_vg;}break;
                case 3:{res = R.drawable.valueone_f;}break;
                case 4:{res = R.drawable.valueone_vf;}break;
                case 5:{res = R.drawable.valueone_xf;}break;
                case 6:{res = R.drawable.valueone_unc;}break;
                case 7:{res = R.drawable.valueone_copy;}break;
                default: {res = R.drawable.valueone;}break;
            }
        } catch (final Throwable e) {
            Toast.makeText(this, getResources().getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
        }
        return res;
    }

    /**
     * Display width in pixels, read again at the start of each draw, so a width change takes
     * effect on the next redraw.
     */
    int width = 0;
    /**
     * When true, all first-set tabs are built. onCreate reads it from preferences or sets it for
     * the run through the stored day and week check.
     */
    boolean mozg = false;
    /**
     * Redraws the whole grid for id_position from the lists and rebuilds csvlist alongside. It
     * makes one header row, then for each yearlist label a row whose cells come from collist. What
     * a cell shows depends on b_tableprice and b_num. It runs on the UI thread after loading,
     * after each tab change, after an edit and after a mode change.
     */
    public void CreateTableForCol() {
        table.removeAllViews();
        header.removeAllViews();
        int ik = 0;
        // csvlist is cleared together with the views, so after this call it holds only the current
        // draw.
        csvlist.clear();
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        // The action bar title is the razdel_table entry at the same section index.
        setTitle(getResources().getStringArray(R.array.razdel_table)[id_position]);
        TableRow row = new TableRow(this);
        row.setGravity(Gravity.CENTER);
        // Empty corner cell above the label column, sized like the year labels so the header
        // columns line up with the rows below.
        TextView text1 = (TextView) this.getLayoutInflater().inflate(R.layout.partial_table_maintext, null);
        text1.setText("");
        text1.setWidth((int)(width*yearsize[id_position]));
        text1.setHeight(size_y);
        row.addView(text1);
        ArrayList<String> csvrow = new ArrayList<>();
        csvrow.add("");
        // One bold centred title per denomination, each given the nomsize share of the width. The
        // same texts form csvlist row 0 after the empty corner entry.
        for (int ii = 0; ii < nomlist[id_position].length; ii++) {
            text1 = (TextView) this.getLayoutInflater().inflate(R.layout.partial_table_maintext, null);
            text1.setText(nomlist[id_position][ii]);
            text1.setTypeface(Typeface.SERIF, Typeface.BOLD);
            text1.setGravity(Gravity.CENTER);
            text1.setTextSize(size_text);
            text1.setBackgroundResource(R.drawable.rawmain);
            text1.setWidth((int)(width*nomsize[id_position]));
            text1.setHeight(size_y);
            row.addView(text1);
            csvrow.add(text1.getText().toString());
        }
        header.addView(row);
        csvlist.add(csvrow);
        // One table row per label. The label cell is right-aligned next to the cells and starts
        // both the view row and its csvlist row.
        for (int ii = 0; ii < yearlist[id_position].length; ii++) {
            row = new TableRow(this);
            row.setGravity(Gravity.CENTER);
            text1 = (TextView) this.getLayoutInflater().inflate(R.layout.partial_table_maintext, null);
            text1.setWidth((int)(width*yearsize[id_position]));
            text1.setHeight(size_y);
            text1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            text1.setText(yearlist[id_position][ii]);
            text1.setTextSize(size_text);
            text1.setTypeface(Typeface.DEFAULT_BOLD);
            text1.setBackgroundResource(R.drawable.rawmain);
            row.addView(text1);
            ArrayList<String> csvrow1 = new ArrayList<>();
            csvrow1.add(yearlist[id_position][ii]);
            // yearRow, nomCol and monetId are final copies because the click listeners created
            // below capture them after the loop counters have moved on.
            final int  yearRow = ii;
            for (ik = 0; ik < nomlist[id_position].length; ik++) {
                final int monetId = collist[id_position][yearRow][ik];
                GetValue(monetId);
                final int nomCol = ik;
                // With prices off, the csv cell gets the stored count, or an empty string for an
                // empty slot, whether a picture or a number is drawn.
                if (!b_tableprice) {
                    if (val != -1) csvrow1.add(Integer.toString(val));
                    else csvrow1.add("");
                    if (b_num == false) {
                        ImageView imageview = new ImageView(this);
                        imageview.setMinimumWidth((int)(width*nomsize[id_position]));
                        imageview.setMinimumHeight(size_y);
                        // A count of -1 (no entry) draws the empty-slot image and 0 the zero
                        // image. A count of 1 draws the single-item image and anything larger the
                        // multi-item image, both graded by quality through GetIntImageOne or
                        // GetIntImageMore.
                        if (val != -1) {
                            if (val != 0) {
                                if (val != 1)
                                    imageview.setImageResource(GetIntImageMore(quality));
                                else {
                                    imageview.setImageResource(GetIntImageOne(quality));
                                }

                            } else imageview.setImageResource(R.drawable.valuezero);
                        } else imageview.setImageResource(R.drawable.rawpusto);

                        // Rarity sets the background: 1 gives yellow, 2 gives red and any other
                        // value white. Empty slots get no background here.
                        if (val != -1) {
                            switch (raritet) {
                                case 1:
                                    imageview.setBackgroundResource(R.drawable.rawyellow);
                                    break;
                                case 2:
                                    imageview.setBackgroundResource(R.drawable.rawred);
                                    break;
                                default:
                                    imageview.setBackgroundResource(R.drawable.rawwhite);
                                    break;
                            }
                        }
                        // Only cells mapped to an _id get a click handler. It looks the index up
                        // again at click time and passes it as id_monet, which onActivityResult
                        // reads back. It also passes the _id, count, quality, the comment with
                        // null turned into an empty string, and the row and column titles as the
                        // name.
                        if (monetId != -1)
                            imageview.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    int index = idlist.indexOf(monetId);
                                    if (index != -1) {
                                        int raritet2      = raritetlist.get(index);
                                        int val2          = valuelist.get(index);
                                        int quality2      = qualitylist.get(index);
                                        String comment2 = commentlist.get(index);
                                        if (comment2 == null) {comment2 = "";}
                                        Intent intent = new Intent(TableActivity.this, AddActivity.class);
                                        intent.putExtra("an.osintsev.caesar.id_monet", index);
                                        intent.putExtra("an.osintsev.caesar.id", monetId);
                                        intent.putExtra("an.osintsev.caesar.kol_monet", val2);
                                        intent.putExtra("an.osintsev.caesar.quality", quality2);
                                        intent.putExtra("an.osintsev.caesar.comment", comment2);
                                        intent.putExtra("an.osintsev.caesar.name_monet", yearlist[id_position][yearRow]+" "+nomlist[id_position][nomCol]);
                                        TableActivity.this.startActivityForResult(intent, 11008);
                                    }
                                }
                            });
                        row.addView(imageview);
                    } else {
                        final TextView text2 = new TextView(this);
                        // Number mode uses a text size one below the chosen size. The background
                        // follows the count: 0 rawwhite, 1 raw1, 2 or more raw2, and an empty slot
                        // rawpusto.
                        text2.setTextSize(size_text-1);
                        text2.setWidth((int)(width*nomsize[id_position]));
                        text2.setHeight(size_y);
                        text2.setGravity(Gravity.CENTER);
                        if (val != -1) {
                            text2.setText(Integer.toString(val));
                            switch (val) {
                                case 0:
                                    text2.setBackgroundResource(R.drawable.rawwhite);
                                    break;
                                case 1:
                                    text2.setBackgroundResource(R.drawable.raw1);
                                    break;
                                default:
                                    text2.setBackgroundResource(R.drawable.raw2);
                                    break;
                            }
                        } else {
                            text2.setText("");
                            text2.setBackgroundResource(R.drawable.rawpusto);
                        }
                        // Same click handling as the picture cells, using the same request code
                        // 11008.
                        if (monetId != -1)
                            text2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    int index = idlist.indexOf(monetId);
                                    if (index != -1) {
                                        int raritet2      = raritetlist.get(index);
                                        int val2          = valuelist.get(index);
                                        int quality2      = qualitylist.get(index);
                                        String comment2 = commentlist.get(index);
                                        if (comment2 == null) {comment2 = "";}
                                        Intent intent = new Intent(TableActivity.this, AddActivity.class);
                                        intent.putExtra("an.osintsev.caesar.id_monet", index);
                                        intent.putExtra("an.osintsev.caesar.id", monetId);
                                        intent.putExtra("an.osintsev.caesar.kol_monet", val2);
                                        intent.putExtra("an.osintsev.caesar.quality", quality2);
                                        intent.putExtra("an.osintsev.caesar.comment", comment2);
                                        intent.putExtra("an.osintsev.caesar.name_monet", yearlist[id_position][yearRow]+" "+nomlist[id_position][nomCol]);
                                        TableActivity.this.startActivityForResult(intent, 11008);
                                    }
                                }
                            });
                        row.addView(text2);
                    }
                } else {
                    // Price mode keeps the count-based backgrounds but shows a price in place of
                    // the count.
                    final TextView text2 = new TextView(this);
                    text2.setTextSize(size_text);
                    text2.setWidth((int)(width*nomsize[id_position]));
                    text2.setHeight(size_y);
                    text2.setGravity(Gravity.CENTER);
                    if (val != -1) {
                        switch (val) {
                            case 0:
                                text2.setBackgroundResource(R.drawable.rawwhite);
                                break;
                            case 1:
                                text2.setBackgroundResource(R.drawable.raw1);
                                break;
                            default:
                                text2.setBackgroundResource(R.drawable.raw2);
                                break;
                        }
                    } else {
                        text2.setBackgroundResource(R.drawable.rawpusto);
                    }
                    // A stored price of "0" shows RAR when raritet is 2 and a single letter
                    // otherwise. "-1", the GetValue marker, shows nothing. Any other value goes
                    // through GetPrice, giving either the user price or the converted vf price.
                    if (price.equals("0")) {
                        if (raritet == 2) {text2.setText("RAR");}
                        else {text2.setText("Н");}
                    } else if (price.equals("-1")) {
                        text2.setText("");
                    } else {
                        text2.setText(GetPrice(price, smy_price));
                    }
                    if (monetId != -1)
                        text2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int index = idlist.indexOf(monetId);
                            if (index != -1) {
                                int raritet2      = raritetlist.get(index);
                                int val2          = valuelist.get(index);
                                int quality2      = qualitylist.get(index);
                                String comment2 = commentlist.get(index);
                                if (comment2 == null) {comment2 = "";}
                                Intent intent = new Intent(TableActivity.this, AddActivity.class);
                                intent.putExtra("an.osintsev.caesar.id_monet", index);
                                intent.putExtra("an.osintsev.caesar.id", monetId);
                                intent.putExtra("an.osintsev.caesar.kol_monet", val2);
                                intent.putExtra("an.osintsev.caesar.quality", quality2);
                                intent.putExtra("an.osintsev.caesar.comment", comment2);
                                intent.putExtra("an.osintsev.caesar.name_monet", yearlist[id_position][yearRow]+" "+nomlist[id_position][nomCol]);
                                TableActivity.this.startActivityForResult(intent, 11008);
                            }
                        }
                    });
                    // In price mode, the csv cell takes the text exactly as displayed (price,
                    // marker or blank) instead of the count.
                    csvrow1.add(text2.getText().toString());
                    row.addView(text2);
                }
            }
            // The row goes into the view and its text into csvlist together, which keeps csvlist
            // row r + 1 aligned with yearlist row r.
            table.addView(row);
            csvlist.add(csvrow1);
        }
    }
    /**
     * Closes the database before its helper and clears both fields. Because of the null checks, a
     * repeat call, or a call when nothing was opened, does nothing.
     */
    public void CloseDB() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }
    /**
     * Read in onCreate. Only 0 picks the two-argument helper constructor, so the default -1
     * behaves like any non-zero path.
     */
    private int path = -1;
    /**
     * When false, GetIntImageMore and GetIntImageOne return the plain pictures without grade
     * variants.
     */
    boolean b_quality = true;
    /**
     * True only in display mode 2, where counts are drawn as numbers instead of pictures.
     */
    boolean b_num = false;
    /**
     * Decimal places for converted prices: 2 when sena is at most 1, 0 when sena exceeds 50,
     * otherwise this default of 1.
     */
    int scale = 1;
    /**
     * Multiplier for vf prices: 1 unless rouble prices are on, when it is the parsed exchange
     * rate.
     */
    float sena = 1;
    boolean b_price = true;
    /**
     * True only in display mode 1 once onCreate or table_view_show has applied show_table. It
     * makes every cell show a price.
     */
    boolean b_tableprice = false;
    /**
     * Read from default preferences. When true, onCreate parses valuedollar into sena.
     */
    boolean b_pricerub = false;
    /**
     * Holds a choice number from preferences until the switch in onCreate replaces it with the
     * actual text size.
     */
    private int size_text = 10;
    /**
     * Value of the dp resource, used once to scale size_y.
     */
    float dpi = 1;
    /**
     * Cell height: 50 before onCreate multiplies it by dpi, then used for every header, label and
     * data cell.
     */
    private int size_y = 50;
}
