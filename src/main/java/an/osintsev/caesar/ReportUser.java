package an.osintsev.caesar;

class ReportUser {
	String displayname = "";		// Никнейм
	int fullversion = 0;		// платный или бесплатый
	int status = 0;				// в сети, на мобиле или оффлайн
	String img = "";			// загруженная картинка
	int strike = 0;			// кол-во страйков
	long ReportTime = 0;		// время жалобы
	String uID = "";
	String city = "";			// Город пользователя
	float zvezda = 0;			// звезда
	long report = 0;			// количество отчетов
	/**
	 * This is the only boxed field: it starts at 0 but, unlike the primitives, it may hold null.
	 */
	Long seller = (long) 0;			// продавец
	double raiting = 0.0d;      // Рейтинг
}
