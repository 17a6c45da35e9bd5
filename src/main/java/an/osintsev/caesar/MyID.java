/*
 * Holds two fixed integer-to-integer lookup tables, reverslist and averslist, which are filled
 * once in a static initializer and then read through public static fields. The class has no
 * methods, so callers use the maps directly, usually with get, which returns null for any key that
 * was never put. Both maps are complete before any other class can read the fields, because the
 * JVM runs the static block during class initialization. reverslist sends many keys to one shared
 * value, while averslist covers every key from 1 to 120 with a small value from 0 to 5.
 */
package an.osintsev.caesar;

import java.util.HashMap;

/**
 * Its only state is the two static maps. No instance data is kept, so creating an object of this
 * class adds nothing.
 */
public class MyID {


/**
 * Maps one integer to another, many keys to one value: for example 205, 206 and 207 all map to
 * 204. The value can be lower or higher than its key, so code should not assume an order. final
 * fixes only the reference; the entries are in a plain HashMap, which can still be changed and has
 * no synchronization.
 */
public  static final HashMap<Integer,Integer> reverslist;
/**
 * Has exactly one entry for each key from 1 through 120, with values from 0 to 5. Keys outside
 * that range, such as 0 or 121, are absent, so get returns null for them.
 */
public  static final HashMap<Integer,Integer> averslist;


static {
// reverslist is created and filled before averslist. Within it, the order of the puts matters only
// where a key is put twice, because the last put wins.
reverslist = new HashMap<Integer, Integer>();
// The first entries pair a key with a neighbouring number, for example 103 to 102 and 125 to 126.
// The step can go either way, so the value cannot be computed from the key and must be looked up.
reverslist.put(103, 102); 
reverslist.put(106, 105); 
reverslist.put(118, 117); 
reverslist.put(125, 126); 
reverslist.put(129, 128); 
reverslist.put(140, 141); 
reverslist.put(143, 142); 
reverslist.put(146, 147); 
reverslist.put(152, 153); 
reverslist.put(156, 155); 
reverslist.put(166, 167); 
reverslist.put(169, 168);
reverslist.put(172, 173); 
reverslist.put(175, 176); 
reverslist.put(187, 188); 
reverslist.put(189, 190); 
// 203 maps to 200, a gap of three, while 205, 206 and 207 all map to 204. A lookup by value is
// therefore not unique: asking which keys lead to 204 gives three answers.
reverslist.put(203, 200); 
reverslist.put(205, 204); 
reverslist.put(206, 204); 
reverslist.put(207, 204); 
reverslist.put(210, 209); 
reverslist.put(221, 222); 
reverslist.put(226, 225); 
reverslist.put(228, 227); 
reverslist.put(230, 229); 
reverslist.put(231, 229); 
reverslist.put(233, 232); 
// 3125 lies far outside the surrounding run of keys, but it shares the value 232 with key 233. Any
// key in the map can point to any value, regardless of how far apart they are.
reverslist.put(3125,232);
reverslist.put(236, 235); 
reverslist.put(249, 248); 
reverslist.put(255, 254);
reverslist.put(258, 257); 
reverslist.put(270, 269); 
reverslist.put(271, 269); 
reverslist.put(274, 273); 
reverslist.put(354, 353); 
reverslist.put(368, 367); 
reverslist.put(381, 380); 
reverslist.put(383, 382);
reverslist.put(396, 395);
reverslist.put(409, 408); 
reverslist.put(424, 423); 
reverslist.put(439, 438); 
reverslist.put(454, 453); 
reverslist.put(459, 460);
reverslist.put(731, 730);
reverslist.put(732, 733);
reverslist.put(735, 734); 
reverslist.put(741, 740);
reverslist.put(743, 742);
reverslist.put(754, 753); 
reverslist.put(755, 756); 
reverslist.put(765, 766);
reverslist.put(768, 767);
reverslist.put(769, 767);
reverslist.put(775, 774);
reverslist.put(787, 786); 
reverslist.put(788, 789); 
reverslist.put(792, 793);
reverslist.put(795, 794);
reverslist.put(796, 794); 
reverslist.put(802, 801);
reverslist.put(814, 813);
reverslist.put(825, 824);
reverslist.put(827, 826); 
reverslist.put(828, 826); 
reverslist.put(834, 833);
reverslist.put(836, 835); 
// The three keys here cross each other: 843 maps to 840, 844 to 841, and 842 to 845. A rule such
// as "the value is always lower" does not hold here.
reverslist.put(843, 840); 
reverslist.put(844, 841); 
reverslist.put(842, 845); 
reverslist.put(850, 849);
reverslist.put(851, 852);
reverslist.put(859, 858);
reverslist.put(864, 863);
reverslist.put(870, 869);
reverslist.put(882, 881); 
reverslist.put(883, 881); 
reverslist.put(892, 893);
reverslist.put(895, 894);
reverslist.put(901, 900);
// Here too the pairs run both ways: 918 maps to 908, but 909 maps to 919, and 920 maps to 910.
// Each entry has to be read on its own.
reverslist.put(918, 908); 
reverslist.put(909, 919); 
reverslist.put(920, 910); 
reverslist.put(912, 911);
reverslist.put(921, 911); 
reverslist.put(922, 911); 
reverslist.put(914, 913); 
reverslist.put(923, 913); 
reverslist.put(931, 930);
reverslist.put(937, 936);
reverslist.put(949, 948);
reverslist.put(962, 961);
reverslist.put(977, 976);
reverslist.put(978, 979); 
reverslist.put(991, 990); 
reverslist.put(1054, 1055);
reverslist.put(1056, 1055); 
reverslist.put(1057, 1055); 
reverslist.put(1059, 1058); 
reverslist.put(1060, 1058); 
reverslist.put(1061, 1058); 
reverslist.put(1062, 1058); 
// Keys 1063 through 1072 all map to 1066, and 1066 is not a key itself. So get(1066) returns null,
// while get(1065) or get(1067) returns 1066.
reverslist.put(1063, 1066); 
reverslist.put(1064, 1066); 
reverslist.put(1065, 1066); 
reverslist.put(1067, 1066); 
reverslist.put(1068, 1066);
reverslist.put(1069, 1066); 
reverslist.put(1070, 1066);
reverslist.put(1071, 1066);
reverslist.put(1072, 1066);
reverslist.put(1074, 1073); 
reverslist.put(1075, 1073); 
reverslist.put(1076, 1073); 
reverslist.put(1077, 1073); 
reverslist.put(1078, 1073); 
reverslist.put(1079, 1073); 
reverslist.put(1080, 1073); 
reverslist.put(1081, 1073); 
reverslist.put(1113, 1112); 
reverslist.put(1114, 1112); 
reverslist.put(1115, 1112); 
reverslist.put(1116, 1112); 
reverslist.put(1118, 1117); 
reverslist.put(1119, 1117); 
reverslist.put(1120, 1117); 
reverslist.put(1121, 1117); 
reverslist.put(1123, 1124); 
reverslist.put(1125, 1124); 
reverslist.put(1126, 1124); 
reverslist.put(1127, 1124); 
reverslist.put(1128, 1133); 
reverslist.put(1129, 1133); 
reverslist.put(1130, 1133); 
reverslist.put(1131, 1133); 
reverslist.put(1132, 1133); 
reverslist.put(1134, 1133); 
reverslist.put(1135, 1133); 
reverslist.put(1136, 1133); 
reverslist.put(1197, 1200); 
reverslist.put(1198, 1200); 
reverslist.put(1199, 1200); 
reverslist.put(1201, 1200); 
reverslist.put(1202, 1200); 
reverslist.put(1203, 1200); 
reverslist.put(1204, 1200); 
reverslist.put(1205, 1200); 
reverslist.put(1206, 1200); 
reverslist.put(1207, 1200); 
reverslist.put(1208, 1200); 
reverslist.put(1209, 1200); 
reverslist.put(1211, 1210); 
reverslist.put(1212, 1210); 
reverslist.put(1213, 1210); 
reverslist.put(1214, 1210); 
reverslist.put(1215, 1210); 
reverslist.put(1216, 1210); 
reverslist.put(1217, 1210); 
reverslist.put(1218, 1210); 
// From here on, several puts share one line; each still adds one separate entry. The same pattern
// repeats: 1229 through 1240 map to 1237, and 1237 is not a key.
reverslist.put(1229, 1237); reverslist.put(1230, 1237); reverslist.put(1231, 1237); reverslist.put(1232, 1237); reverslist.put(1233, 1237); reverslist.put(1234, 1237); reverslist.put(1235, 1237); reverslist.put(1236, 1237); reverslist.put(1238, 1237); reverslist.put(1239, 1237); reverslist.put(1240, 1237);
reverslist.put(1242, 1241); reverslist.put(1243, 1241); reverslist.put(1244, 1241); reverslist.put(1245, 1241); reverslist.put(1246, 1241); reverslist.put(1247, 1241); reverslist.put(1248, 1241); reverslist.put(1249, 1241);
reverslist.put(1251, 1256); reverslist.put(1252, 1256); reverslist.put(1253, 1256); reverslist.put(1254, 1256); reverslist.put(1255, 1256);
reverslist.put(1282, 1284); reverslist.put(1283, 1284); reverslist.put(1285, 1284); reverslist.put(1286, 1284); reverslist.put(1287, 1284);
reverslist.put(1313, 1314); reverslist.put(1315, 1314); reverslist.put(1316, 1314); reverslist.put(1317, 1314); reverslist.put(1318, 1314);
reverslist.put(1344, 1343); reverslist.put(1345, 1343); reverslist.put(1346, 1343); reverslist.put(1347, 1343);
reverslist.put(1375, 1374); reverslist.put(1376, 1374); reverslist.put(1377, 1374); reverslist.put(1378, 1374); reverslist.put(1379, 1374); reverslist.put(1380, 1374);
reverslist.put(1413, 1412); reverslist.put(1414, 1412); reverslist.put(1415, 1412); reverslist.put(1416, 1412); reverslist.put(1417, 1412); reverslist.put(1418, 1412);
reverslist.put(1449, 1450); reverslist.put(1451, 1450); reverslist.put(1452, 1450); reverslist.put(1453, 1450); reverslist.put(1454, 1450);
reverslist.put(1560, 1559); reverslist.put(1561, 1559); reverslist.put(1562, 1559); reverslist.put(1563, 1559); reverslist.put(1564, 1559); reverslist.put(1565, 1559);
reverslist.put(1566, 1567); reverslist.put(1568, 1567);
reverslist.put(1576, 1579); reverslist.put(1577, 1579); reverslist.put(1578, 1579); reverslist.put(1580, 1579); reverslist.put(1581, 1579); reverslist.put(1582, 1579);
// Keys 1569 to 1575 are put after the 1576 to 1582 group. A HashMap does not depend on insertion
// order for lookups, so this order changes no result.
reverslist.put(1569, 1573); reverslist.put(1570, 1573); reverslist.put(1571, 1573); reverslist.put(1572, 1573); reverslist.put(1574, 1573); reverslist.put(1575, 1573);
reverslist.put(1589, 1588); reverslist.put(1590, 1588); reverslist.put(1591, 1588); reverslist.put(1592, 1588); reverslist.put(1593, 1588); reverslist.put(1594, 1588); reverslist.put(1595, 1588); reverslist.put(1596, 1588); reverslist.put(1597, 1588); reverslist.put(1598, 1588); reverslist.put(1599, 1588); 
reverslist.put(1601, 1600); reverslist.put(1602, 1600);
// This group maps sixteen keys, 1603 to 1619 without 1611, to 1611. It shows that one value can
// collect a long run of keys.
reverslist.put(1603, 1611); reverslist.put(1604, 1611); reverslist.put(1605, 1611); reverslist.put(1606, 1611); reverslist.put(1607, 1611); reverslist.put(1608, 1611); reverslist.put(1609, 1611); reverslist.put(1610, 1611); reverslist.put(1612, 1611); reverslist.put(1613, 1611); reverslist.put(1614, 1611); reverslist.put(1615, 1611); reverslist.put(1616, 1611); reverslist.put(1617, 1611); reverslist.put(1618, 1611); reverslist.put(1619, 1611); 
// Keys 3128 to 3132 map to 3127. These entries sit among keys in the 1600s, but they form a
// separate group of their own.
reverslist.put(3128, 3127); reverslist.put(3129, 3127); reverslist.put(3130, 3127); reverslist.put(3131, 3127); reverslist.put(3132, 3127);
reverslist.put(1626, 1627); reverslist.put(1628, 1627); reverslist.put(1629, 1627); reverslist.put(1630, 1627); reverslist.put(1631, 1627); reverslist.put(1632, 1627); reverslist.put(1633, 1627); reverslist.put(1634, 1627); reverslist.put(1635, 1627); reverslist.put(1636, 1627); reverslist.put(1637, 1627); reverslist.put(1638, 1627); reverslist.put(1639, 1627); reverslist.put(1640, 1627); reverslist.put(1641, 1627); reverslist.put(1642, 1627); reverslist.put(1643, 1627); reverslist.put(1644, 1627); reverslist.put(1645, 1627); reverslist.put(1646, 1627);
reverslist.put(1648, 1647); reverslist.put(1649, 1647); reverslist.put(1650, 1647); reverslist.put(1651, 1647); reverslist.put(1652, 1647); reverslist.put(1653, 1647); reverslist.put(1654, 1647); reverslist.put(1655, 1647);
// This is one of the largest groups: 1657 through 1677 all map to 1656, which gives twenty-one
// keys with one shared value.
reverslist.put(1657, 1656); reverslist.put(1658, 1656); reverslist.put(1659, 1656); reverslist.put(1660, 1656); reverslist.put(1661, 1656); reverslist.put(1662, 1656); reverslist.put(1663, 1656); reverslist.put(1664, 1656); reverslist.put(1665, 1656); reverslist.put(1666, 1656); reverslist.put(1667, 1656); reverslist.put(1668, 1656); reverslist.put(1669, 1656); reverslist.put(1670, 1656); reverslist.put(1671, 1656); reverslist.put(1672, 1656); reverslist.put(1673, 1656); reverslist.put(1674, 1656); reverslist.put(1675, 1656); reverslist.put(1676, 1656); reverslist.put(1677, 1656);
reverslist.put(1679, 1678); reverslist.put(1680, 1678); reverslist.put(1681, 1678); reverslist.put(1682, 1678); reverslist.put(1683, 1678); reverslist.put(1684, 1678);
reverslist.put(1703, 1714); reverslist.put(1704, 1714); reverslist.put(1705, 1714); reverslist.put(1706, 1714); reverslist.put(1707, 1714); reverslist.put(1708, 1714); reverslist.put(1709, 1714); reverslist.put(1710, 1714); reverslist.put(1711, 1714); reverslist.put(1712, 1714); reverslist.put(1713, 1714); reverslist.put(1715, 1714); reverslist.put(1716, 1714); reverslist.put(1717, 1714); reverslist.put(1718, 1714); reverslist.put(1719, 1714); reverslist.put(1720, 1714); reverslist.put(1721, 1714); reverslist.put(1722, 1714); reverslist.put(1723, 1714); reverslist.put(1724, 1714);
reverslist.put(1732, 1736); reverslist.put(1733, 1736); reverslist.put(1734, 1736); reverslist.put(1735, 1736); reverslist.put(1737, 1736); reverslist.put(1738, 1736); reverslist.put(1739, 1736); reverslist.put(1740, 1736); reverslist.put(1741, 1736); reverslist.put(1742, 1736); reverslist.put(1743, 1736); reverslist.put(1744, 1736); reverslist.put(1745, 1736); reverslist.put(1746, 1736); reverslist.put(1747, 1736); reverslist.put(1748, 1736); reverslist.put(1749, 1736); reverslist.put(1750, 1736); reverslist.put(1751, 1736); reverslist.put(1752, 1736); reverslist.put(1753, 1736);
reverslist.put(1754, 1758); reverslist.put(1755, 1758); reverslist.put(1756, 1758); reverslist.put(1757, 1758); reverslist.put(1759, 1758); reverslist.put(1760, 1758); reverslist.put(1761, 1758); reverslist.put(1762, 1758); reverslist.put(1763, 1758); reverslist.put(1764, 1758); reverslist.put(1765, 1758); reverslist.put(1766, 1758); reverslist.put(1767, 1758); reverslist.put(1768, 1758); reverslist.put(1769, 1758); reverslist.put(1770, 1758); 
reverslist.put(1771, 1758); 
// 3135 and 3136 join 1754 to 1771 (except 1758) in mapping to 1758. Keys that are far apart can
// share one value.
reverslist.put(3135, 1758); 
reverslist.put(3136, 1758); 
reverslist.put(1772, 1773); reverslist.put(1774, 1773); reverslist.put(1775, 1773); reverslist.put(1776, 1773); reverslist.put(1777, 1773); reverslist.put(1778, 1773); reverslist.put(1779, 1773);
reverslist.put(1781, 1780); reverslist.put(1782, 1780); reverslist.put(1783, 1780);
// A single key maps to 1785, so this group has only one entry.
reverslist.put(1784, 1785); 
reverslist.put(1786, 1790); reverslist.put(1787, 1790); reverslist.put(1788, 1790); reverslist.put(1789, 1790); reverslist.put(1791, 1790); reverslist.put(1792, 1790); reverslist.put(1793, 1790); reverslist.put(1794, 1790); reverslist.put(1795, 1790); reverslist.put(1796, 1790); reverslist.put(1797, 1790); reverslist.put(1798, 1790); reverslist.put(1799, 1790); reverslist.put(1800, 1790); reverslist.put(1801, 1790); reverslist.put(1802, 1790); reverslist.put(1803, 1790); reverslist.put(1804, 1790); reverslist.put(1805, 1790); 
reverslist.put(1807, 1806); reverslist.put(1808, 1806); reverslist.put(1809, 1806); reverslist.put(1810, 1806);
reverslist.put(1812, 1811); reverslist.put(1813, 1811); reverslist.put(1814, 1811); reverslist.put(1815, 1811); reverslist.put(1816, 1811);
reverslist.put(1818, 1817); reverslist.put(1819, 1817); reverslist.put(1820, 1817); reverslist.put(1821, 1817); reverslist.put(1822, 1817); reverslist.put(1823, 1817); reverslist.put(1824, 1817); reverslist.put(1825, 1817); reverslist.put(1826, 1817); reverslist.put(1827, 1817); reverslist.put(1828, 1817); reverslist.put(1829, 1817); reverslist.put(1830, 1817); reverslist.put(1831, 1817); reverslist.put(1832, 1817); reverslist.put(1833, 1817); reverslist.put(1834, 1817); reverslist.put(1835, 1817); reverslist.put(1836, 1817); reverslist.put(1837, 1817); reverslist.put(1838, 1817); reverslist.put(1839, 1817);
reverslist.put(1841, 1840); reverslist.put(1842, 1840); reverslist.put(1843, 1840);
reverslist.put(1845, 1844); reverslist.put(1846, 1844); reverslist.put(1847, 1844); reverslist.put(1848, 1844); reverslist.put(1849, 1844); reverslist.put(1850, 1844); reverslist.put(1851, 1844); 
reverslist.put(1853, 1852); reverslist.put(1854, 1852); reverslist.put(1855, 1852); 
reverslist.put(2600, 2599); reverslist.put(2601, 2599); 
// These three lines interleave: 2637 and 2640 map to 2634, 2638 and 2641 to 2635, and 2639 and
// 2642 to 2636. Each key maps to the value three places before it, or six places before it for the
// second key of each pair.
reverslist.put(2637, 2634); reverslist.put(2640, 2634); 
reverslist.put(2638, 2635); reverslist.put(2641, 2635); 
reverslist.put(2639, 2636); reverslist.put(2642, 2636); 
reverslist.put(2644, 2643); reverslist.put(2645, 2643); reverslist.put(2646, 2643); reverslist.put(2647, 2643); 
// Key 2647 is also put on the line above with value 2643. HashMap.put replaces the earlier value,
// so after this line get(2647) returns 2648, and the earlier pairing no longer exists in the map.
reverslist.put(2647, 2648); reverslist.put(2649, 2648); reverslist.put(2650, 2648); reverslist.put(2651, 2648); reverslist.put(2652, 2648); reverslist.put(2653, 2648); 
reverslist.put(2655, 2654); reverslist.put(2656, 2654); reverslist.put(2657, 2654); reverslist.put(2658, 2654); reverslist.put(2659, 2654); 
// The even keys 2662, 2664 and 2666 map to 2660. The next line maps the odd keys 2663, 2665 and
// 2667, as well as 2668, to 2661.
reverslist.put(2662, 2660); reverslist.put(2664, 2660); reverslist.put(2666, 2660); 
reverslist.put(2663, 2661); reverslist.put(2665, 2661); reverslist.put(2667, 2661); reverslist.put(2668, 2661); 
// averslist is created only after every reverslist entry has been put. The two maps share no
// objects, so they stay independent.
averslist = new HashMap<Integer, Integer>(); 
// The values follow this layout: 1 to 10 map to 0, 11 to 102 to 1, 103 to 2, 104 and 105 to 3, 106
// to 110 to 4, 111 to 117 back to 2, and 118 to 120 to 5. For example, get(50) returns 1 and
// get(112) returns 2. The values do not rise steadily with the key. Keys 103, 106 and 118 are also
// keys in reverslist, where they have different values.
averslist.put(  1,  0); averslist.put(  2,  0); averslist.put(  3,  0); averslist.put(  4,  0); averslist.put(  5,  0); averslist.put(  6,  0); averslist.put(  7,  0); averslist.put(  8,  0); averslist.put(  9,  0); averslist.put( 10,  0); averslist.put( 11,  1); averslist.put( 12,  1); averslist.put( 13,  1); averslist.put( 14,  1); averslist.put( 15,  1); averslist.put( 16,  1); averslist.put( 17,  1); averslist.put( 18,  1); averslist.put( 19,  1); averslist.put( 20,  1); averslist.put( 21,  1); averslist.put( 22,  1); averslist.put( 23,  1); averslist.put( 24,  1); averslist.put( 25,  1); averslist.put( 26,  1); averslist.put( 27,  1); averslist.put( 28,  1); averslist.put( 29,  1); averslist.put( 30,  1); averslist.put( 31,  1); averslist.put( 32,  1); averslist.put( 33,  1); averslist.put( 34,  1); averslist.put( 35,  1); averslist.put( 36,  1); averslist.put( 37,  1); averslist.put( 38,  1); averslist.put( 39,  1); averslist.put( 40,  1); averslist.put( 41,  1); averslist.put( 42,  1); averslist.put( 43,  1); averslist.put( 44,  1); averslist.put( 45,  1); averslist.put( 46,  1); averslist.put( 47,  1); averslist.put( 48,  1); averslist.put( 49,  1); averslist.put( 50,  1); averslist.put( 51,  1); averslist.put( 52,  1); averslist.put( 53,  1); averslist.put( 54,  1); averslist.put( 55,  1); averslist.put( 56,  1); averslist.put( 57,  1); averslist.put( 58,  1); averslist.put( 59,  1); averslist.put( 60,  1); averslist.put( 61,  1); averslist.put( 62,  1); averslist.put( 63,  1); averslist.put( 64,  1); averslist.put( 65,  1); averslist.put( 66,  1); averslist.put( 67,  1); averslist.put( 68,  1); averslist.put( 69,  1); averslist.put( 70,  1); averslist.put( 71,  1); averslist.put( 72,  1); averslist.put( 73,  1); averslist.put( 74,  1); averslist.put( 75,  1); averslist.put( 76,  1); averslist.put( 77,  1); averslist.put( 78,  1); averslist.put( 79,  1); averslist.put( 80,  1); averslist.put( 81,  1); averslist.put( 82,  1); averslist.put( 83,  1); averslist.put( 84,  1); averslist.put( 85,  1); averslist.put( 86,  1); averslist.put( 87,  1); averslist.put( 88,  1); averslist.put( 89,  1); averslist.put( 90,  1); averslist.put( 91,  1); averslist.put( 92,  1); averslist.put( 93,  1); averslist.put( 94,  1); averslist.put( 95,  1); averslist.put( 96,  1); averslist.put( 97,  1); averslist.put( 98,  1); averslist.put( 99,  1); averslist.put(100,  1); averslist.put(101,  1); averslist.put(102,  1);	averslist.put(103,  2); averslist.put(104,  3); averslist.put(105,  3); averslist.put(106,  4); averslist.put(107,  4); averslist.put(108,  4); averslist.put(109,  4); averslist.put(110,  4); averslist.put(111,  2); averslist.put(112,  2); averslist.put(113,  2); averslist.put(114,  2); averslist.put(115,  2); averslist.put(116,  2); averslist.put(117,  2); averslist.put(118,  5); averslist.put(119,  5); averslist.put(120,  5); 
}


}
