// Stand-in for an outside text-content class that the app uses under this shortened name: it
// holds a piece of text and gives it back from x().
package b.i.b;

public class q {

	private final String text;

	public q(String text) {
		this.text = text;
	}

	public String x() {
		return text;
	}
}
