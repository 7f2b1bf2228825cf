package backend;

/** The backend's methods for one area of the app; see Backend. */
class Articles implements Backend.Area {
	@Override
	public void register(Backend b) {
	}
}
