/**
 * Object to hold Q, Dint_LC, dv, D2_LC and d_LC for Greedy
 *
 */
public class Tuple {
	
		double Q;
		double Dint_LC;
		double dv;
		double D2_LC;
		/**
		 * Sized [n_layers][n_comm] by the constructor: one row per layer, one column per
		 * community.
		 */
		double[][] d_LC;
		
		public Tuple(int n_comm, int n_layers)
		{
			Q = 0.0;
			Dint_LC = 0.0;
			dv= 0.0;
			D2_LC = 0.0;
			d_LC = new double[n_layers][n_comm];
		}
		
		
		// Getter and setter
		public double getDint_LC() {
			return Dint_LC;
		}

		public double getdv() {
			return dv;
		}

		public double getD2_LC() {
			return D2_LC;
		}

		public double getQ() {
			return Q;
		}

		/**
		 * Returns the stored array itself, so a caller's writes change this tuple's values
		 * directly.
		 */
		public double[][] getd_LC() {
			return d_LC;
		}

		public void setDint_LC(double dint_LC) {
			this.Dint_LC = dint_LC;
		}

		public void setdv(double dv) {
			this.dv = dv;
		}

		public void setD2_LC(double d2_LC) {
			this.D2_LC = d2_LC;
		}

		public void setQ(double q) {
			Q = q;
		}

		/**
		 * Keeps the passed reference rather than a copy, so later writes by the caller show up
		 * here and in toString.
		 */
		public void setd_LC(double[][] d_LC) {
			this.d_LC = d_LC;
		}

		@Override
		public String toString() {
			String s = "";
			for(int i=0;i<d_LC.length;i++) {
				// Every row is printed using the column count of row 0.
				for(int j=0;j<d_LC[0].length;j++) {
					s += d_LC[i][j]+" ";
				}
				s+="\n";
			}
			return "Q="+Q+" Dint_LC="+Dint_LC+" dv="+dv+" D2_LC="+D2_LC+"\nd_LC=\n"+s;
		}	
		
	}
