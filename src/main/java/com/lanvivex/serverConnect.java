/*
 * Sends one named command to a remote server over HTTPS and hands the reply string back to a
 * listener on the main thread. doInBackground first maps the command name, through a string
 * switch, to a form-encoded body whose keys and argument positions are fixed for each command. It
 * then POSTs that body to server_host with the session value in the app_sess header and reads the
 * whole reply into one string. Encoding and network failures both become the literal
 * android.connection.error rather than an exception. onPostExecute passes that string to the
 * callback stored by the constructor, which, with the host, is the only state the two threads
 * share.
 */
package com.lanvivex;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs one POST against server_host on a background thread and hands the response body, or the
 * string "android.connection.error", to callback.serverResponse on the main thread. As with any
 * AsyncTask, each instance can be executed only once, so a new serverConnect is needed per
 * request.
 */
public class serverConnect extends AsyncTask<String, Void, String> {

    /**
     * Full URL string that is parsed anew on each run. It must use https: the connection is cast
     * to HttpsURLConnection, and a plain http URL makes that cast throw ClassCastException, which
     * no catch block here handles.
     */
    private String server_host;

    /**
     * Receives the result and is read only in onPostExecute. A null here therefore fails on the
     * main thread with NullPointerException, after the request has already gone out.
     */
    private serverConnectInterface callback;

    private Boolean isSSL;

    /**
     * Stores the listener and host without checking either one and without contacting the server.
     * Nothing is sent until execute is called with the argument array that doInBackground expects.
     */
    public serverConnect(serverConnectInterface activity, String host) {
        this.callback = activity;
        server_host = host;
    }

    /**
     * Runs on the worker thread in two phases: the switch builds the body string params, then a
     * second try block sends it. Each phase has its own catch, so an encoding failure returns
     * before any connection is opened. Every return path yields a non-null String: the reply body,
     * which may be empty, or the error literal.
     */
    @Override
    protected String doInBackground(String... args) {

        // Argument layout: args[0] is the session value sent as the app_sess header, args[1]
        // is the command name, and args[2] onward are that command's fields in the order each
        // case reads them. A null command makes the string switch throw NullPointerException.
        String cmd = args[1];
        // Starts as null, but every case and the default assign it. By the time the send phase
        // runs, params is therefore always a non-null body.
        String params = null;

        // Only IOException is caught here, which covers UnsupportedEncodingException from
        // URLEncoder.encode. An args array that is too short for the chosen command throws
        // ArrayIndexOutOfBoundsException, and a null field makes URLEncoder.encode throw
        // NullPointerException; neither is caught.
        try {

            // A Java string switch compares with equals, so matching is exact and case-sensitive:
            // getproductcodelist falls to default, while GetProductCodeList matches. Labels must
            // be unique at compile time, so a new command needs a name not already used here.
            switch (cmd) {
                case "gses":
                    // cmd is appended without encoding, which only works because it equals a plain
                    // case label. URLEncoder turns spaces into plus signs and reserved characters
                    // into percent escapes. For args {"S1", "gses", "a b&c"}, params becomes
                    // cmd=gses&data=a+b%26c; unencoded, the ampersand would start a new field
                    // named c.
                    params = "cmd=" + cmd + "&data=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                // Sends args[2] under the key username instead of data; the key name is the only
                // difference from the single-value data commands.
                case "reGetOTP":
                    params = "cmd=" + cmd + "&username=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                // Same body shape as gses, logt and trxipulsa: one encoded value under data, taken
                // from args[2].
                case "gotp":
                    params = "cmd=" + cmd + "&data=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "dlog":
                    // Needs args indices 2 to 4. dlogp builds the same field layout and differs
                    // only in the cmd value.
                    params = "cmd=" + cmd + "&datau=" + URLEncoder.encode(args[2], "UTF-8") + "&datap=" + URLEncoder.encode(args[3], "UTF-8") + "&jsonData=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "dlogp":
                    params = "cmd=" + cmd + "&datau=" + URLEncoder.encode(args[2], "UTF-8") + "&datap=" + URLEncoder.encode(args[3], "UTF-8") + "&jsonData=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "logt":
                    params = "cmd=" + cmd + "&data=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                // Commands like this one send only cmd=<label>, so an args array of length 2 is
                // enough and any extra elements are ignored.
                case "csal":
                    params = "cmd=" + cmd;
                    break;

                case "trxipulsa":
                    params = "cmd=" + cmd + "&data=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "paypulsa":
                    // The command name is written as a literal instead of taken from cmd. Since
                    // this case runs only when cmd equals paypulsa, the body is the same either
                    // way. msisdn is args[2] and pid is args[3].
                    params = "cmd=paypulsa" + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&pid=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                //BPJS Ketenagakerjaan
                case "inqbpjstk":
                    params = "cmd=" + cmd + "&nik=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "gktpVrfyBpjstk":
                    // Needs args indices 2 to 5, so the array must hold at least 6 elements.
                    params = "cmd=" + cmd + "&nik=" + URLEncoder.encode(args[2], "UTF-8") + "&namaKtp=" + URLEncoder.encode(args[3], "UTF-8") + "&tgLahir=" + URLEncoder.encode(args[4], "UTF-8") + "&noPonsel=" + URLEncoder.encode(args[5], "UTF-8");
                    break;

                case "glokKerBpjstk":
                    params = "cmd=" + cmd;
                    break;

                case "gpropbpjstk":
                    params = "cmd=" + cmd;
                    break;

                case "gkabbpjstk":
                    // Sends propKode from args[2]; gkacabbpjstk below sends kabCode from the same
                    // position.
                    params = "cmd=" + cmd + "&propKode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "gkacabbpjstk":
                    params = "cmd=" + cmd + "&kabCode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "hitIuranBpjstk":
                    // hitIuranBpjstk and hitIuranPPBpjstk build identical bodies from args[2]
                    // through args[5] and differ only in the cmd value. The array therefore needs
                    // at least 6 elements.
                    params = "cmd=" + cmd + "&jpenghs=" + URLEncoder.encode(args[2], "UTF-8") + "&jht=" + URLEncoder.encode(args[3], "UTF-8") + "&lokKerj=" + URLEncoder.encode(args[4], "UTF-8") + "&perSlct=" + URLEncoder.encode(args[5], "UTF-8");
                    break;

                case "hitIuranPPBpjstk":
                    params = "cmd=" + cmd + "&jpenghs=" + URLEncoder.encode(args[2], "UTF-8") + "&jht=" + URLEncoder.encode(args[3], "UTF-8") + "&lokKerj=" + URLEncoder.encode(args[4], "UTF-8") + "&perSlct=" + URLEncoder.encode(args[5], "UTF-8");
                    break;

                case "daftarBpjstk":
                    // The longest request: it reads args[2] through args[24], so the array
                    // must hold at least 25 elements. The field order must match these indices
                    // exactly, because the positions are not checked.
                    params = "cmd=" + cmd + "&nik=" + URLEncoder.encode(args[2], "UTF-8") + "&namaKtp=" + URLEncoder.encode(args[3], "UTF-8") + "&expNik=" + URLEncoder.encode(args[4], "UTF-8") + "&tempatLahir=" + URLEncoder.encode(args[5], "UTF-8") + "&tgLahir=" + URLEncoder.encode(args[6], "UTF-8") + "&kotaDomisili=" + URLEncoder.encode(args[7], "UTF-8") + "&alamat=" + URLEncoder.encode(args[8], "UTF-8") + "&kecamatan=" + URLEncoder.encode(args[9], "UTF-8") + "&kelurahan=" + URLEncoder.encode(args[10], "UTF-8") + "&kodepos=" + URLEncoder.encode(args[11], "UTF-8") + "&noPonsel=" + URLEncoder.encode(args[12], "UTF-8") + "&email=" + URLEncoder.encode(args[13], "UTF-8") + "&periodeSelect=" + URLEncoder.encode(args[14], "UTF-8") + "&jmPenghasilan=" + URLEncoder.encode(args[15], "UTF-8") + "&lokasiPekerjaan=" + URLEncoder.encode(args[16], "UTF-8") + "&jenisPekerjaan=" + URLEncoder.encode(args[17], "UTF-8") + "&jkStart=" + URLEncoder.encode(args[18], "UTF-8") + "&jkStop=" + URLEncoder.encode(args[19], "UTF-8") + "&kodeProvKantor=" + URLEncoder.encode(args[20], "UTF-8") + "&kodeKabKantor=" + URLEncoder.encode(args[21], "UTF-8") + "&kodeKantorCab=" + URLEncoder.encode(args[22], "UTF-8") + "&JHT=" + URLEncoder.encode(args[23], "UTF-8") + "&notifySMS=" + URLEncoder.encode(args[24], "UTF-8");
                    break;

                case "bpjstkPilihProg":
                    // Reads args[2] through args[11]; the array needs at least 12 elements.
                    params = "cmd=" + cmd + "&nik=" + URLEncoder.encode(args[2], "UTF-8") + "&JHT=" + URLEncoder.encode(args[3], "UTF-8") + "&JKK=" + URLEncoder.encode(args[4], "UTF-8") + "&JKM=" + URLEncoder.encode(args[5], "UTF-8") + "&periodeSelect=" + URLEncoder.encode(args[6], "UTF-8") + "&jmPenghasilan=" + URLEncoder.encode(args[7], "UTF-8") + "&lokasiPekerjaan=" + URLEncoder.encode(args[8], "UTF-8") + "&jenisPekerjaan=" + URLEncoder.encode(args[9], "UTF-8") + "&jkStart=" + URLEncoder.encode(args[10], "UTF-8") + "&jkStop=" + URLEncoder.encode(args[11], "UTF-8");
                    break;

                case "cuKodeIuran":
                    // cuKodeIuran, inquiryKodeIuran and paymentKodeIuran each send the single
                    // field kodeIuran from args[2].
                    params = "cmd=" + cmd + "&kodeIuran=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "inquiryKodeIuran":
                    params = "cmd=" + cmd + "&kodeIuran=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "paymentKodeIuran":
                    params = "cmd=" + cmd + "&kodeIuran=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getDataPesBPJSTK":
                    params = "cmd=" + cmd + "&nik=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getHistoryTrxAdmin":
                    // Reads args[2] through args[7]; the history commands for KAI and PSW
                    // use the same first five fields but stop at endDate.
                    params = "cmd=" + cmd + "&selectedDate=" + URLEncoder.encode(args[2], "UTF-8") + "&pageNum=" + URLEncoder.encode(args[3], "UTF-8") + "&keyword=" + URLEncoder.encode(args[4], "UTF-8") + "&startDate=" + URLEncoder.encode(args[5], "UTF-8") + "&endDate=" + URLEncoder.encode(args[6], "UTF-8") + "&productCode=" + URLEncoder.encode(args[7], "UTF-8");
                    break;

                case "getkdDaftarBank":
                    params = "cmd=" + cmd;
                    break;

                case "GetProductCodeList":
                    params = "cmd=" + cmd;
                    break;

                case "getKonfDep":
                    // Reads args[2] through args[11]; the array needs at least 12 elements.
                    params = "cmd=" + cmd + "&rekID=" + URLEncoder.encode(args[2], "UTF-8") + "&caraPembayaran=" + URLEncoder.encode(args[3], "UTF-8") + "&tglTrf=" + URLEncoder.encode(args[4], "UTF-8") + "&timeTrf=" + URLEncoder.encode(args[5], "UTF-8") + "&nmBankPengirim=" + URLEncoder.encode(args[6], "UTF-8") + "&nomorRekPengirim=" + URLEncoder.encode(args[7], "UTF-8") + "&namaRekPengirim=" + URLEncoder.encode(args[8], "UTF-8") + "&jmlDeposit=" + URLEncoder.encode(args[9], "UTF-8") + "&kodeValidasi=" + URLEncoder.encode(args[10], "UTF-8") + "&beritaTransfer=" + URLEncoder.encode(args[11], "UTF-8");
                    break;

                case "getKonfDepExist":
                    params = "cmd=" + cmd;
                    break;

                case "getCaImages":
                    params = "cmd=" + cmd;
                    break;

                case "getBpjsKesInquiry":
                    // Two fields: noVA from args[2] and jBulan from args[3]. inquiryBPJSKES
                    // further down sends the same two plus noPonsel from args[4], so it needs 5
                    // elements instead of 4.
                    params = "cmd=" + cmd + "&noVA=" + URLEncoder.encode(args[2], "UTF-8") + "&jBulan=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "getBpjsKesPayment":
                    // Payment-style commands like this one send inqID from args[2] instead of a
                    // customer identifier. The value is only URL-encoded and is not checked here.
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getRekapDetail":
                    params = "cmd=" + cmd + "&trxid=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getTelkomInquiry":
                    // The order here is productCode in args[2], then idpel in args[3]. That is the
                    // reverse of pdam2Inquiry and the other inquiry cases, where idpel comes
                    // first.
                    params = "cmd=" + cmd + "&productCode=" + URLEncoder.encode(args[2], "UTF-8") + "&idpel=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "getTelkomPayment":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPLNPascaInquiry":
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPLNPascaPayment":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPLNPrepaidInquiry":
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPLNPrepaidPay":
                    // Reads inqID, denom and unsold from args[2] through args[4], so the array
                    // needs at least 5 elements.
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&denom=" + URLEncoder.encode(args[3], "UTF-8") + "&unsold=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "getPLNNonTaglistInq":
                    params = "cmd=" + cmd + "&noreg=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPLNNonTaglistPay":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getKaiStationList":
                    params = "cmd=" + cmd;
                    break;

                case "getKaiSearchTrain":
                    // Four fields from args[2] to args[5]. kai19Search below builds the same keys
                    // in the same positions under its own cmd.
                    params = "cmd=" + cmd + "&org=" + URLEncoder.encode(args[2], "UTF-8") + "&des=" + URLEncoder.encode(args[3], "UTF-8") + "&departDate=" + URLEncoder.encode(args[4], "UTF-8") + "&adtCount=" + URLEncoder.encode(args[5], "UTF-8");
                    break;

                case "getKaiBookTrain":
                    // Reads args[2] through args[16]; the array needs at least 17 elements.
                    // The JSON arguments are sent as encoded text, and nothing here parses them.
                    params = "cmd=" + cmd + "&adultArrJson=" + URLEncoder.encode(args[2], "UTF-8") + "&infantArrJson=" + URLEncoder.encode(args[3], "UTF-8") + "&org=" + URLEncoder.encode(args[4], "UTF-8") + "&dest=" + URLEncoder.encode(args[5], "UTF-8") + "&date=" + URLEncoder.encode(args[6], "UTF-8") + "&trainNumber=" + URLEncoder.encode(args[7], "UTF-8") + "&subclass=" + URLEncoder.encode(args[8], "UTF-8") + "&adultCount=" + URLEncoder.encode(args[9], "UTF-8") + "&childCount=" + URLEncoder.encode(args[10], "UTF-8") + "&infantCount=" + URLEncoder.encode(args[11], "UTF-8") + "&seatSelect=" + URLEncoder.encode(args[12], "UTF-8") + "&wagonCode=" + URLEncoder.encode(args[13], "UTF-8") + "&wagonNumber=" + URLEncoder.encode(args[14], "UTF-8") + "&seats=" + URLEncoder.encode(args[15], "UTF-8") + "&headerDataJson=" + URLEncoder.encode(args[16], "UTF-8");
                    break;

                case "getKaiBookDetail":
                    params = "cmd=" + cmd + "&kaiBookCode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getKaiIssued":
                    params = "cmd=" + cmd + "&kaiBookCode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getHistoryBookKAI":
                    params = "cmd=" + cmd + "&selectedDate=" + URLEncoder.encode(args[2], "UTF-8") + "&pageNum=" + URLEncoder.encode(args[3], "UTF-8") + "&keyword=" + URLEncoder.encode(args[4], "UTF-8") + "&startDate=" + URLEncoder.encode(args[5], "UTF-8") + "&endDate=" + URLEncoder.encode(args[6], "UTF-8");
                    break;

                case "getKaiSeatMap":
                    // Key spellings differ between the KAI commands: des in the search cases, dest
                    // here and in getKaiBookTrain, subClass here versus subclass in booking. Each
                    // key is sent exactly as written, so a caller must follow the layout of the
                    // specific command.
                    params = "cmd=" + cmd + "&org=" + URLEncoder.encode(args[2], "UTF-8") + "&dest=" + URLEncoder.encode(args[3], "UTF-8") + "&departDate=" + URLEncoder.encode(args[4], "UTF-8") + "&trainNo=" + URLEncoder.encode(args[5], "UTF-8") + "&subClass=" + URLEncoder.encode(args[6], "UTF-8");
                    break;

                case "getPesawatCityList":
                    params = "cmd=" + cmd;
                    break;

                case "getMaskapaiList":
                    params = "cmd=" + cmd;
                    break;

                case "getPesawatSearch":
                    // Reads seven values from args[2] through args[8], so the array needs at least
                    // 9 elements.
                    params = "cmd=" + cmd + "&depart=" + URLEncoder.encode(args[2], "UTF-8") + "&arrive=" + URLEncoder.encode(args[3], "UTF-8") + "&godate=" + URLEncoder.encode(args[4], "UTF-8") + "&adult=" + URLEncoder.encode(args[5], "UTF-8") + "&child=" + URLEncoder.encode(args[6], "UTF-8") + "&infant=" + URLEncoder.encode(args[7], "UTF-8") + "&airline=" + URLEncoder.encode(args[8], "UTF-8");
                    break;

                case "getPesawatBook":
                    // Reads args[2] through args[11]; the array needs at least 12 elements.
                    params = "cmd=" + cmd + "&adtCount=" + URLEncoder.encode(args[2], "UTF-8") + "&chdCount=" + URLEncoder.encode(args[3], "UTF-8") + "&infCount=" + URLEncoder.encode(args[4], "UTF-8") + "&adult_detail=" + URLEncoder.encode(args[5], "UTF-8") + "&child_detail=" + URLEncoder.encode(args[6], "UTF-8") + "&infant_detail=" + URLEncoder.encode(args[7], "UTF-8") + "&misc_detail=" + URLEncoder.encode(args[8], "UTF-8") + "&fares_id=" + URLEncoder.encode(args[9], "UTF-8") + "&back_fares_id=" + URLEncoder.encode(args[10], "UTF-8") + "&airline=" + URLEncoder.encode(args[11], "UTF-8");
                    break;

                case "getPesawatBookDetail":
                    params = "cmd=" + cmd + "&bookingCode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getHistoryBookPSW":
                    params = "cmd=" + cmd + "&selectedDate=" + URLEncoder.encode(args[2], "UTF-8") + "&pageNum=" + URLEncoder.encode(args[3], "UTF-8") + "&keyword=" + URLEncoder.encode(args[4], "UTF-8") + "&startDate=" + URLEncoder.encode(args[5], "UTF-8") + "&endDate=" + URLEncoder.encode(args[6], "UTF-8");
                    break;

                case "getPesawatIssued":
                    params = "cmd=" + cmd + "&bookingCode=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPesawattravellerMandatory":
                    // airline comes first from args[2], then depart and arrive. In
                    // getPesawatSearch, airline is the last field, at args[8].
                    params = "cmd=" + cmd + "&airline=" + URLEncoder.encode(args[2], "UTF-8") + "&depart=" + URLEncoder.encode(args[3], "UTF-8") + "&arrive=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "sendTiketToEmail":
                    // sendTiketToEmail and shareTiketPdf send the same two fields, bookingCode
                    // then productCode. sendStrukToEmail and shareStruk likewise share trxID then
                    // isCU.
                    params = "cmd=" + cmd + "&bookingCode=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "shareTiketPdf":
                    params = "cmd=" + cmd + "&bookingCode=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "sendStrukToEmail":
                    params = "cmd=" + cmd + "&trxID=" + URLEncoder.encode(args[2], "UTF-8") + "&isCU=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "shareStruk":
                    params = "cmd=" + cmd + "&trxID=" + URLEncoder.encode(args[2], "UTF-8") + "&isCU=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "mandiriSMS":
                    params = "cmd=" + cmd + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&amount=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "mandiriSMSList":
                    params = "cmd=" + cmd;
                    break;

                case "depTiketRekList":
                    params = "cmd=" + cmd;
                    break;

                case "depTiketReq":
                    params = "cmd=" + cmd + "&bankCode=" + URLEncoder.encode(args[2], "UTF-8") + "&amount=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "deptiketProcList":
                    params = "cmd=" + cmd;
                    break;

                // cmd : finance
                case "mfinProdList":
                    params = "cmd=" + cmd;
                    break;

                case "finInquiry":
                    // The finance, PDAM, TV and telco postpaid inquiry cases put the customer key
                    // in args[2] and productCode in args[3]. Their payment counterparts keep
                    // productCode in args[3] but put inqID in args[2].
                    params = "cmd=" + cmd + "&nokontrak=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "finPayment":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                // cmd : pdam
                case "pdamiiProdList":
                    params = "cmd=" + cmd;
                    break;

                case "pdam2Inquiry":
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "pdam2Payment":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "pdamiiiProdList":
                    params = "cmd=" + cmd;
                    break;

                case "pdam3Inquiry":
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "pdam3Payment":
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                    // deposite tiket.com auto process
                case "dpdeptiketauto":
                    params = "cmd="+ cmd + "&nominal=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "dpdeptiketautolst":
                    params = "cmd="+ cmd;
                    break;

                //savefav idpel
                case "updateFavIDPel"  :
                    // Needs args[2] through args[4]: old_idpel first, then nama and idpel.
                    // saveFavIDPel below uses those last two keys, shifted down to args[2] and
                    // args[3].
                    params = "cmd=" + cmd + "&old_idpel=" + URLEncoder.encode(args[2], "UTF-8") + "&nama=" + URLEncoder.encode(args[3], "UTF-8") + "&idpel=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "saveFavIDPel"  :
                    params = "cmd=" + cmd + "&nama=" + URLEncoder.encode(args[2], "UTF-8") + "&idpel=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "getListFavIDPel" :
                    params = "cmd=" + cmd;
                    break;

                case "deleFavIDPel" :
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                // PBB
                case   "pbbInquiry"  :
                    // pbbInquiry takes a third field, tahun, from args[4], so unlike the other
                    // inquiry cases it needs at least 5 elements. pbbPayment needs only 4.
                    params = "cmd=" + cmd + "&nop=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8") + "&tahun=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "pbbPayment"  :
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                    //PGN
                case "pgnInquiry" :
                    params = "cmd=" + cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "pgnPayment" :
                    params = "cmd=" + cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                    // TV LANGGANAN
                case "tvLProd" :
                    params = "cmd="+cmd;
                    break;

                case "tvLProdInquiry" :
                    params = "cmd="+cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "tvLProdPayment" :
                    params = "cmd="+cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8");
                    break;

                    // goJEK voucher
                case "gojekProdList" :
                    params = "cmd="+cmd;
                    break;

                case "gojekPurchase" :
                    // gojekPurchase, grabPurchase, danaPurchase and gamePurchase share one layout:
                    // msisdn, productCode and price from args[2] to args[4].
                    params = "cmd="+cmd + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8") + "&price=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                    // Pembayaran BPJS KES
                case "inquiryBPJSKES" :
                     params = "cmd="+cmd + "&noVA=" + URLEncoder.encode(args[2], "UTF-8") + "&jBulan=" + URLEncoder.encode(args[3], "UTF-8") + "&noPonsel=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "paymentBPJSKES" :
                    params = "cmd="+cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "cbdetail":
                    params = "cmd="+cmd;
                    break;

                    //Communication
                case "getPhoneVerifyCode" :
                    // getPhoneVerifyCode sends only username. getPhoneVerify below adds verifyCode
                    // and jsonData from args[3] and args[4], matching the three-field shape of
                    // dlog.
                    params = "cmd="+cmd+"&username="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getPhoneVerify" :
                    params = "cmd=" + cmd + "&username=" + URLEncoder.encode(args[2], "UTF-8") + "&verifyCode=" + URLEncoder.encode(args[3], "UTF-8") + "&jsonData=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "getAndroidInfo" :
                    params = "cmd="+cmd;
                    break;

                case "getEtollProd" :
                    params = "cmd="+cmd;
                    break;

                case "etollPayment" :
                    // Same three-value size as the voucher purchases but in a different order:
                    // productCode is args[2], idpel is args[3] and price is args[4].
                    params = "cmd="+cmd+ "&productCode=" + URLEncoder.encode(args[2], "UTF-8") + "&idpel=" + URLEncoder.encode(args[3], "UTF-8") + "&price=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                    //lastposition loket
                case "lastPositionLoket"    :
                    // lat, long and imei come from args[2] to args[4] as strings. Any number
                    // formatting of the coordinates is decided by the caller before this point.
                    params = "cmd="+cmd + "&lat=" + URLEncoder.encode(args[2], "UTF-8") + "&long=" + URLEncoder.encode(args[3], "UTF-8") + "&imei=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                // RESELLER
                case "resProvinsiList" :
                    params = "cmd="+cmd;
                    break;

                case "resKabupatenList" :
                    params = "cmd="+cmd + "&propID=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "resKecamatanList" :
                    // Each level of the region lookup repeats its parent keys. resKecamatanList
                    // sends propID and kabID, and resKelurahanList adds kecID from args[4].
                    params = "cmd="+cmd + "&propID=" + URLEncoder.encode(args[2], "UTF-8") + "&kabID=" +  URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "resKelurahanList" :
                    params = "cmd="+cmd+ "&propID=" + URLEncoder.encode(args[2], "UTF-8") + "&kabID=" +  URLEncoder.encode(args[3], "UTF-8") + "&kecID=" +  URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "daftarLoket" :
                    // daftarLoket, daftarKasir, updateUpsell and updateMultiAdmin each send one
                    // jsonData field from args[2]. The JSON text is encoded like any other value,
                    // so {"a":1} travels as %7B%22a%22%3A1%7D.
                    params = "cmd="+cmd + "&jsonData=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "daftarKasir":
                    params = "cmd="+cmd + "&jsonData=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getStatusSettings":
                    params = "cmd="+cmd;
                    break;

                case "updateUpsell":
                    params = "cmd="+cmd + "&jsonData=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "updateMultiAdmin":
                    params = "cmd="+cmd + "&jsonData=" + URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "addSaldoKasir":
                    // loketCode, addLimit and fungsi come from args[2] to args[4]. The other kasir
                    // commands below take loketCode plus one value, so they need only 4 elements.
                    params = "cmd="+cmd + "&loketCode=" + URLEncoder.encode(args[2], "UTF-8") + "&addLimit="+ URLEncoder.encode(args[3], "UTF-8") + "&fungsi="+URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "updateLimitKasir":
                    params = "cmd="+cmd + "&loketCode=" + URLEncoder.encode(args[2], "UTF-8") + "&newLimit="+ URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "setStatusKasir":
                    params = "cmd="+cmd + "&loketCode=" + URLEncoder.encode(args[2], "UTF-8") + "&status="+ URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "setPrivilKasir":
                    // Here jsonData comes from args[3], not args[2], because loketCode takes the
                    // first field position.
                    params = "cmd="+cmd + "&loketCode=" + URLEncoder.encode(args[2], "UTF-8") + "&jsonData="+ URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "telcoPostpaidPList":
                    params = "cmd="+cmd;
                    break;

                case "telcoPostpaidInquiry":
                    params = "cmd="+cmd + "&idpel=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode="+ URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "telcoPostpaidPayment":
                    params = "cmd="+cmd + "&inqID=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode="+ URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "grabProdList" :
                    params = "cmd="+cmd;
                    break;

                case "grabPurchase" :
                    params = "cmd="+cmd + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8") + "&price=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "getListPekerjaanBPJSTK" :
                    // Sends kodePekerjaan from args[2]. getAndroidHint and getHomeBanner each send
                    // cobrandingCode from the same position.
                    params = "cmd="+cmd + "&kodePekerjaan="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getAndroidHint" :
                    params = "cmd="+cmd + "&cobrandingCode="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "jsrinqury" :
                    // Sends regPLN from args[2] and dayaVA from args[3]. The label is matched
                    // exactly as spelled here.
                    params = "cmd="+cmd + "&regPLN="+URLEncoder.encode(args[2], "UTF-8") + "&dayaVA="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "jsrpayment" :
                    // Reads args[2] through args[8]; the array needs at least 9 elements.
                    params = "cmd="+cmd + "&inqID="+URLEncoder.encode(args[2], "UTF-8") + "&selectDaya="+URLEncoder.encode(args[3], "UTF-8") + "&nama="+URLEncoder.encode(args[4], "UTF-8") + "&alamat="+URLEncoder.encode(args[5], "UTF-8") + "&namaInstalatir="+URLEncoder.encode(args[6], "UTF-8") + "&jenisInstalasi="+URLEncoder.encode(args[7], "UTF-8") + "&teleponPelanggan="+URLEncoder.encode(args[8], "UTF-8");
                    break;

                case "getHomeBanner" :
                    params = "cmd="+cmd + "&cobrandingCode="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "allPdamPList" :
                    params = "cmd="+cmd;
                    break;

                case "allPdamInquiry" :
                    // allPdam and pamdes follow the inquiry and payment layout of the finance
                    // cases: idpel or inqID in args[2], productCode in args[3].
                    params = "cmd="+cmd+"&idpel="+URLEncoder.encode(args[2], "UTF-8")+"&productCode="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "allPdamPayment" :
                    params = "cmd="+cmd+"&inqID="+URLEncoder.encode(args[2], "UTF-8")+"&productCode="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "pamdesInquiry" :
                    params = "cmd="+cmd+"&idpel="+URLEncoder.encode(args[2], "UTF-8")+"&productCode="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "pamdesPayment" :
                    params = "cmd="+cmd+"&inqID="+URLEncoder.encode(args[2], "UTF-8")+"&productCode="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "kai19getSTaList" :
                    params = "cmd="+cmd;
                    break;

                case "kai19Search" :
                    params = "cmd="+cmd+"&org="+URLEncoder.encode(args[2], "UTF-8")+"&des="+URLEncoder.encode(args[3], "UTF-8")+"&departDate="+URLEncoder.encode(args[4], "UTF-8")+"&adtCount="+URLEncoder.encode(args[5], "UTF-8");
                    break;

                case "kai19Book" :
                    // Reads args[2] through args[7]; paxes and headerData are passed through
                    // as encoded strings.
                    params = "cmd="+cmd+"&fareid="+URLEncoder.encode(args[2], "UTF-8")+"&customername="+URLEncoder.encode(args[3], "UTF-8")+"&phone="+URLEncoder.encode(args[4], "UTF-8")+"&email="+URLEncoder.encode(args[5], "UTF-8")+"&paxes="+URLEncoder.encode(args[6], "UTF-8")+"&headerData="+URLEncoder.encode(args[7], "UTF-8");
                    break;

                case "kai2019bookinfo" :
                    params = "cmd="+cmd+"&bookingcode="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "kai2019getseatmap" :
                    // kai2019getseatmap and kai2019changeseat both begin with bookingcode and
                    // ticketnum. changeseat adds stamformseatidnew from args[4], so it needs 5
                    // elements instead of 4.
                    params = "cmd="+cmd+"&bookingcode="+URLEncoder.encode(args[2], "UTF-8")+"&ticketnum="+URLEncoder.encode(args[3], "UTF-8");
                    break;

                case "kai2019changeseat" :
                    params = "cmd="+cmd+"&bookingcode="+URLEncoder.encode(args[2], "UTF-8")+"&ticketnum="+URLEncoder.encode(args[3], "UTF-8")+"&stamformseatidnew="+URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "kai2019issued" :
                    params = "cmd="+cmd+"&bookingcode="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "saveprofileimage" :
                    // imgdata is passed as a single string from args[2]. Any character that is not
                    // a letter, a digit or one of a few symbols becomes a three-character percent
                    // escape, so a long value can grow noticeably in the body.
                    params = "cmd="+cmd+"&imgdata="+URLEncoder.encode(args[2], "UTF-8");
                    break;

                case "getakundetail" :
                    params = "cmd="+cmd;
                    break;

                case "getpushmsg" :
                    params = "cmd="+cmd;
                    break;

                case "danaProdList" :
                    params = "cmd="+cmd;
                    break;

                case "danaPurchase" :
                    params = "cmd="+cmd + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8") + "&price=" + URLEncoder.encode(args[4], "UTF-8");
                    break;

                case "gameProdList" :
                    params = "cmd="+cmd;
                    break;

                case "gamePurchase" :
                    params = "cmd="+cmd + "&msisdn=" + URLEncoder.encode(args[2], "UTF-8") + "&productCode=" + URLEncoder.encode(args[3], "UTF-8") + "&price=" + URLEncoder.encode(args[4], "UTF-8");
                    break;
                default:
                    // The whole text is encoded, not just cmd. For an unknown command foo the body
                    // is cmd=noCommandDefined+%3A+foo. The request is still sent, and the server's
                    // reply to it reaches the callback like any other.
                    params = "cmd=" + URLEncoder.encode("noCommandDefined : " + cmd, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Reached only when URLEncoder.encode throws. Returning here skips the send phase
            // entirely, so no connection is opened for this request.
            return "android.connection.error";
        }

        try {

            // A host string that URL cannot parse raises MalformedURLException, which the first
            // handler below catches.
            URL url = new URL(server_host);  // creating URL variable

            // openConnection sets up the connection object but does not contact the server. The
            // connection and TLS handshake happen when getOutputStream is first called below.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();   //opening connection

            // 30 * 1000 gives 30000 ms to establish the connection. Going past it throws a
            // SocketTimeoutException, an IOException, so the caller receives the error literal.
            conn.setConnectTimeout(30 * 1000);
            // The limit applies to each blocking wait for data while reading, not to the time
            // taken by the whole reply.
            conn.setReadTimeout(600 * 1000);                     // set read timeout 10 minutes

            // The method, the headers and the output flag must all be set before getOutputStream
            // connects. Changing request properties after the connection starts throws
            // IllegalStateException.
            conn.setRequestMethod("POST");                        //set method (POST/GET)
            // args[0] goes only into this header, never into the body, so it is not URL-encoded.
            // It is sent with every command, including those with no body fields.
            conn.setRequestProperty("app_sess", args[0]);      //set header
            conn.setRequestProperty("android", "true");           //set android
            // Without setDoOutput(true), the getOutputStream call below is not allowed.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            //Setup send
            OutputStream os = conn.getOutputStream();                //set send stream is active
            // Every character in params is ASCII, because the keys are literals and every value
            // went through URLEncoder. ISO-8859-1 therefore writes exactly one byte per character,
            // identical to the encoded text.
            OutputStreamWriter osw = new OutputStreamWriter(os, "ISO-8859-1");
            BufferedWriter writer = new BufferedWriter(osw);
            writer.write(params);               //input streaming
            writer.flush();                     //send stream
            // Closing the BufferedWriter also closes the wrapped OutputStreamWriter and
            // OutputStream. The body must be fully written before getInputStream asks for the
            // reply.
            writer.close();                     //close stream
            os.close();

            // getInputStream completes the request and waits for the status. For an HTTP status of
            // 400 or above it throws an IOException, so error pages never reach the callback and
            // the error literal is returned instead.
            InputStream is = conn.getInputStream();  //receive stream
            // ISO-8859-1 maps each byte to exactly one char, so decoding never fails. A reply
            // holding UTF-8 text, such as é sent as bytes C3 A9, arrives as the two chars Ã and ©.
            InputStreamReader isr = new InputStreamReader(is, "ISO-8859-1");
            BufferedReader reader = new BufferedReader(isr);
            String line;
            // Starts empty, so a reply with no body returns the empty string, which is distinct
            // from the error literal.
            String result = "";
            // readLine strips each line terminator, so lines are joined with nothing between them.
            // A reply of {, "a":1 and } on three lines becomes {"a":1}.
            while ((line = reader.readLine()) != null) {

                result += line;

            }
            reader.close();
            is.close();                           //close input stream

            conn.disconnect();                    //close connection

            // AsyncTask delivers this value to onPostExecute on the main thread.
            return result;

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so its catch must come first; a
            // subclass catch placed after its superclass does not compile. Both branches return
            // the same literal, so the callback cannot tell these failures apart.
            e.printStackTrace();

            return "android.connection.error";
        } catch (IOException e) {
            // Covers connect and read timeouts, TLS handshake failures, HTTP error statuses and
            // stream errors. The stack trace goes to standard error, and only the literal is
            // returned.
            e.printStackTrace();

            return "android.connection.error";
        }

    }

    /**
     * Only delegates to super; no setup happens before the worker thread starts.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread with whatever doInBackground returned. If the task was cancelled,
     * AsyncTask calls onCancelled instead, and the callback receives nothing.
     */
    @Override
    protected void onPostExecute(String hasil) {
        callback.serverResponse(hasil);
    }

    /**
     * doInBackground never calls publishProgress, and the progress type is Void, so this override
     * receives nothing and only delegates.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
