/*
 * Server replacement (see Server.java): the routes of one area of the app.
 * Company registration (moaregister/company): applications kept in the registration store
 * (RegisterApi, kind "company"), per user, listed by page; a resubmission replaces its application.
 */
package tzserver;

class CompanyRegApi {
	static void register(Server s) {
		s.route("/moaregister/company/apply.do", null, null, req -> RegisterApi.apply("company", req.get("applyResult"), req.get("relatedId")));
		s.route("/moaregister/company/select.do", null, null, req -> RegisterApi.select("company", req));
	}
}
