/*
 * Solunar data for SolunaData.java: sun and moon rise/set/transit, moon phase and
 * solunar periods for one local calendar day.
 * Sun: low-precision formulae (Meeus ch. 25). Moon: main periodic terms of Meeus ch. 47
 * (better than 1 arcminute). Events are found by sampling every 10 minutes and bisection.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

#define PI 3.14159265358979323846
#define D2R (PI / 180.0)
#define DT (69.0 / 86400.0)	/* delta T (TT - UT), days */
#define SYN 29.530589	/* mean synodic month, days */
#define NS 144	/* samples per day */

typedef struct { double lon, ra, dec, dist; } Pos;	/* ecliptic lon, RA, dec (deg), distance */

/* Meeus table 47.A: D, M, M', F, longitude (1e-6 deg), distance (1e-3 km) */
static const struct { signed char d, m, mp, f; int l, r; } LR[] = {
	{0,0,1,0,6288774,-20905355}, {2,0,-1,0,1274027,-3699111}, {2,0,0,0,658314,-2955968},
	{0,0,2,0,213618,-569925}, {0,1,0,0,-185116,48888}, {0,0,0,2,-114332,-3149},
	{2,0,-2,0,58793,246158}, {2,-1,-1,0,57066,-152138}, {2,0,1,0,53322,-170733},
	{2,-1,0,0,45758,-204586}, {0,1,-1,0,-40923,-129620}, {1,0,0,0,-34720,108743},
	{0,1,1,0,-30383,104755}, {2,0,0,-2,15327,10321}, {0,0,1,2,-12528,0},
	{0,0,1,-2,10980,79661}, {4,0,-1,0,10675,-34782}, {0,0,3,0,10034,-23210},
	{4,0,-2,0,8548,-21636}, {2,1,-1,0,-7888,24208}, {2,1,0,0,-6766,30824},
	{1,0,-1,0,-5163,-8379}, {1,1,0,0,4987,-16675}, {2,-1,1,0,4036,-12831},
	{2,0,2,0,3994,-10445}, {4,0,0,0,3861,-11650}, {2,0,-3,0,3665,14403},
	{0,1,-2,0,-2689,-7003}, {2,0,-1,2,-2602,0}, {2,-1,-2,0,2390,10056},
	{1,0,1,0,-2348,6322}, {2,-2,0,0,2236,-9884}, {0,1,2,0,-2120,5751},
	{0,2,0,0,-2069,0}, {2,-2,-1,0,2048,-4950}, {2,0,1,-2,-1773,4130},
	{2,0,0,2,-1595,0}, {4,-1,-1,0,1215,-3958}, {0,0,2,2,-1110,0},
	{0,0,2,-2,-381,-4421}, {2,0,-1,-2,0,8752}
};
/* Meeus table 47.B: D, M, M', F, latitude (1e-6 deg) */
static const struct { signed char d, m, mp, f; int b; } LB[] = {
	{0,0,0,1,5128122}, {0,0,1,1,280602}, {0,0,1,-1,277693}, {2,0,0,-1,173237},
	{2,0,-1,1,55413}, {2,0,-1,-1,46271}, {2,0,0,1,32573}, {0,0,2,1,17198},
	{2,0,1,-1,9266}, {0,0,2,-1,8822}, {2,-1,0,-1,8216}, {2,0,-2,-1,4324},
	{2,0,1,1,4200}, {2,1,0,-1,-3359}, {2,-1,-1,1,2463}, {2,-1,0,1,2211},
	{2,-1,-1,-1,2065}, {0,1,-1,-1,-1870}, {4,0,-1,-1,1828}, {0,1,0,1,-1794},
	{0,0,0,3,-1749}, {0,1,-1,1,-1565}, {1,0,0,1,-1491}, {0,1,1,1,-1475},
	{0,1,1,-1,-1410}, {0,1,0,-1,-1344}, {1,0,0,-1,-1335}, {0,0,3,1,1107},
	{4,0,0,-1,1021}
};
#define N(a) (sizeof(a) / sizeof(a[0]))

static double sind(double x) { return sin(x * D2R); }
static double cosd(double x) { return cos(x * D2R); }
static double rev(double x) { return x - 360.0 * floor(x / 360.0); }
static double rev180(double x) { return rev(x + 180.0) - 180.0; }
static double lim(double x) { return x > 1 ? 1 : x < -1 ? -1 : x; }

/* Julian day at 0h UT of a Gregorian date */
static double jday(int y, int m, int d)
{
	int k = (int)floor((m - 1) / 12.0);
	y += k; m -= 12 * k;
	if (m <= 2) { y--; m += 12; }
	int a = (int)floor(y / 100.0);
	return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + d + 2 - a + (int)floor(a / 4.0) - 1524.5;
}

/* ecliptic (deg) -> equatorial, with apparent obliquity */
static void equ(Pos *p, double lam, double bet, double t, double om)
{
	double e = 23.4392911 - 0.0130042 * t + 0.00256 * cosd(om);
	p->lon = rev(lam);
	p->ra = rev(atan2(sind(lam) * cosd(e) - tan(bet * D2R) * sind(e), cosd(lam)) / D2R);
	p->dec = asin(sind(bet) * cosd(e) + cosd(bet) * sind(e) * sind(lam)) / D2R;
}

/* apparent geocentric position at jd (UT); body 0 = sun (dist AU), 1 = moon (dist km) */
static void pos(int body, double jd, Pos *p)
{
	double t = (jd + DT - 2451545.0) / 36525.0, om = 125.04452 - 1934.136261 * t;
	double dpsi = -0.00478 * sind(om);	/* nutation in longitude, main term */
	if (body == 0) {
		double m = 357.52911 + 35999.05029 * t, e = 0.016708634 - 0.000042037 * t;
		double c = (1.914602 - 0.004817 * t) * sind(m) + (0.019993 - 0.000101 * t) * sind(2 * m) + 0.000289 * sind(3 * m);
		p->dist = 1.000001018 * (1 - e * e) / (1 + e * cosd(m + c));
		equ(p, 280.46646 + 36000.76983 * t + 0.0003032 * t * t + c - 0.00569 + dpsi, 0, t, om);
		return;
	}
	double t2 = t * t;
	double L = 218.3164477 + 481267.88123421 * t - 0.0015786 * t2;
	double D = 297.8501921 + 445267.1114034 * t - 0.0018819 * t2;
	double M = 357.5291092 + 35999.0502909 * t - 0.0001536 * t2;
	double Mp = 134.9633964 + 477198.8675055 * t + 0.0087414 * t2;
	double F = 93.2720950 + 483202.0175233 * t - 0.0036539 * t2;
	double E = 1 - 0.002516 * t - 0.0000074 * t2, a1 = 119.75 + 131.849 * t;
	double sl = 3958 * sind(a1) + 1962 * sind(L - F) + 318 * sind(53.09 + 479264.290 * t);
	double sr = 0, sb = -2235 * sind(L) + 382 * sind(313.45 + 481266.484 * t)
		+ 175 * (sind(a1 - F) + sind(a1 + F)) + 127 * sind(L - Mp) - 115 * sind(L + Mp);
	for (size_t i = 0; i < N(LR); i++) {
		double arg = LR[i].d * D + LR[i].m * M + LR[i].mp * Mp + LR[i].f * F;
		double k = LR[i].m ? (abs(LR[i].m) == 2 ? E * E : E) : 1;
		sl += k * LR[i].l * sind(arg);
		sr += k * LR[i].r * cosd(arg);
	}
	for (size_t i = 0; i < N(LB); i++) {
		double k = LB[i].m ? (abs(LB[i].m) == 2 ? E * E : E) : 1;
		sb += k * LB[i].b * sind(LB[i].d * D + LB[i].m * M + LB[i].mp * Mp + LB[i].f * F);
	}
	p->dist = 385000.56 + sr / 1000.0;
	equ(p, L + sl / 1e6 + dpsi, sb / 1e6, t, om);
}

/* local apparent sidereal time (deg) */
static double lst(double jd, double lon)
{
	double d = jd - 2451545.0, t = d / 36525.0;
	return rev(280.46061837 + 360.98564736629 * d + 0.000387933 * t * t
		- 0.00478 * sind(125.04452 - 1934.136261 * t) * 0.9175 + lon);
}

/* kind 0: altitude above the rise/set horizon; 1: hour angle; 2: hour angle - 180 */
static double fn(int body, int kind, double jd, double lon, double lat)
{
	Pos p;
	pos(body, jd, &p);
	double h = lst(jd, lon) - p.ra;
	if (kind) return rev180(h - (kind == 2 ? 180 : 0));
	/* upper limb on the horizon with 34' refraction: h0 = -34' - semidiameter + parallax */
	double h0 = body ? 0.7275 * asin(6378.14 / p.dist) / D2R - 0.5667 : -0.5667 - 0.2642 / p.dist;
	return asin(lim(sind(lat) * sind(p.dec) + cosd(lat) * cosd(p.dec) * cosd(h))) / D2R - h0;
}

/* first time (days after j0, in [0,1)) where fn crosses zero upwards (up) or downwards; -1 if none */
static double find(int body, int kind, int up, double j0, double lon, double lat)
{
	double a = 0, fa = fn(body, kind, j0, lon, lat);
	for (int i = 1; i <= NS; i++) {
		double b = (double)i / NS, fb = fn(body, kind, j0 + b, lon, lat);
		if ((up ? fa < 0 && fb >= 0 : fa >= 0 && fb < 0) && fabs(fb - fa) < 90) {
			for (int k = 0; k < 16; k++) {
				double c = (a + b) / 2, fc = fn(body, kind, j0 + c, lon, lat);
				if ((fc >= 0) == up) b = c; else a = c;
			}
			return (a + b) / 2 < 1 ? (a + b) / 2 : -1;
		}
		a = b; fa = fb;
	}
	return -1;
}

/* event time as "HH:MM" and its minute of day (-1 if missing) */
static int hm(double t, char *s)
{
	if (t < 0) { strcpy(s, "--:--"); return -1; }
	int m = (int)floor(t * 1440 + 0.5);
	if (m > 1439) m = 1439;
	sprintf(s, "%02d:%02d", m / 60, m % 60);
	return m;
}

/* period of +-half minutes around minute m, "" if m < 0 */
static void period(int m, int half, char *s)
{
	if (m < 0) { s[0] = 0; return; }
	int a = ((m - half) % 1440 + 1440) % 1440, b = (m + half) % 1440;
	sprintf(s, "%02d:%02d-%02d:%02d", a / 60, a % 60, b / 60, b % 60);
}

/* sun-moon elongation in ecliptic longitude (0..360 deg) */
static double elong(double jd, Pos *s, Pos *m)
{
	pos(0, jd, s);
	pos(1, jd, m);
	return rev(m->lon - s->lon);
}

/* moon phase at jd: illumination (6), rating (11), waxing (12), phase name (13) */
static void phase(double jd, char out[][24])
{
	static const char *nm[] = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
		"Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
	Pos s, m;
	double el = elong(jd, &s, &m), r = s.dist * 149597870.7, dd = 99;
	double psi = acos(lim(sind(m.dec) * sind(s.dec) + cosd(m.dec) * cosd(s.dec) * cosd(m.ra - s.ra)));
	double i = atan2(r * sin(psi), m.dist - r * cos(psi));	/* phase angle */
	/* days to the previous and next new/full moon (elongation 0 or 180), refined by iteration */
	for (int k = 0; k < 2; k++) {
		double a = el - 180 * floor(el / 180), t = jd + (k ? 180 - a : -a) * SYN / 360;
		for (int n = 0; n < 6; n++) {
			Pos s2, m2;
			t -= rev180(2 * elong(t, &s2, &m2)) / 2 * SYN / 360;
		}
		dd = fmin(dd, fabs(t - jd));
	}
	sprintf(out[6], "%d %%", (int)floor(50 * (1 + cos(i)) + 0.5));
	sprintf(out[11], "%d", dd <= 1 ? 4 : dd <= 2 ? 3 : dd <= 3 ? 2 : dd <= 4 ? 1 : 0);
	strcpy(out[12], el < 180 ? "1" : "0");
	strcpy(out[13], nm[(int)floor((el + 22.5) / 45) % 8]);
}

/* fills the 14 fields; returns 0 (all "") for invalid coordinates */
static int solunar(int y, int mo, int d, int tz, double lon, double lat, int full, char out[][24])
{
	memset(out, 0, 14 * 24);
	if (!(fabs(lat) <= 90 && fabs(lon) <= 180)) return 0;
	double j0 = jday(y, mo, d) - tz / 1440.0;
	phase(j0 + 0.5, out);
	if (!full) return 1;
	hm(find(0, 0, 1, j0, lon, lat), out[0]);
	hm(find(0, 0, 0, j0, lon, lat), out[1]);
	hm(find(0, 1, 1, j0, lon, lat), out[2]);
	period(hm(find(1, 0, 1, j0, lon, lat), out[3]), 30, out[7]);
	period(hm(find(1, 0, 0, j0, lon, lat), out[4]), 30, out[8]);
	period(hm(find(1, 1, 1, j0, lon, lat), out[5]), 60, out[9]);
	char tmp[24];
	period(hm(find(1, 2, 1, j0, lon, lat), tmp), 60, out[10]);
	return 1;
}

static jobjectArray strings(JNIEnv *env, char out[][24], const int *idx, int n)
{
	jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; a && i < n; i++) {
		jstring s = (*env)->NewStringUTF(env, out[idx[i]]);
		(*env)->SetObjectArrayElement(env, a, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return a;
}

JNIEXPORT jobjectArray JNICALL Java_org_pelmenex_huntpro_SolunaData_get_1solunar_1date(JNIEnv *env,
	jobject obj, jint year, jint month, jint day, jint tz, jdouble lon, jdouble lat)
{
	static const int idx[14] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
	char out[14][24];
	(void)obj;
	solunar(year, month, day, tz, lon, lat, 1, out);
	return strings(env, out, idx, 14);
}

JNIEXPORT jobjectArray JNICALL Java_org_pelmenex_huntpro_SolunaData_get_1solunar_1week(JNIEnv *env,
	jobject obj, jint year, jint month, jint day, jint tz, jdouble lon, jdouble lat)
{
	static const int idx[3] = {12, 6, 11};
	char out[14][24];
	(void)obj;
	solunar(year, month, day, tz, lon, lat, 0, out);
	return strings(env, out, idx, 3);
}
