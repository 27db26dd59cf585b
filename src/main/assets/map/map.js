/*
 * Plain map of the app's map pages (no map service): a grid in degrees on a canvas, the device
 * as a disc, a track as a line. The app calls posDev / posDevLiner; the page calls back the
 * "Android" interface: CreateMapFinish(true) once ready, getLocationAddr(lng, lat, addr) on a pick.
 */
var g_view = {lat: 0, lng: 0, span: 360};   // centre and width in degrees
var g_dev = null, g_line = [], g_pick = null;

function toXY(lat, lng, w, h) {
    var k = w / g_view.span;
    return {x: w / 2 + (lng - g_view.lng) * k, y: h / 2 - (lat - g_view.lat) * k};
}

function draw() {
    var c = document.getElementById("map"), w = c.width = window.innerWidth, h = c.height = window.innerHeight;
    var g = c.getContext("2d"), step = g_view.span / 8, i, p;
    g.fillStyle = "#e8eef2"; g.fillRect(0, 0, w, h);
    g.strokeStyle = "#c8d0d8";
    for (i = -8; i <= 8; i++) {
        p = toXY(g_view.lat + i * step, g_view.lng + i * step, w, h);
        g.beginPath(); g.moveTo(p.x, 0); g.lineTo(p.x, h); g.moveTo(0, p.y); g.lineTo(w, p.y); g.stroke();
    }
    g.strokeStyle = "#2a7de1"; g.lineWidth = 3; g.beginPath();
    for (i = 0; i < g_line.length; i++) {
        p = toXY(g_line[i].lat, g_line[i].lng, w, h);
        if (i == 0) g.moveTo(p.x, p.y); else g.lineTo(p.x, p.y);
    }
    g.stroke();
    [[g_dev, "#e0402a"], [g_pick, "#2aa04a"]].forEach(function (m) {
        if (!m[0]) return;
        p = toXY(m[0].lat, m[0].lng, w, h);
        g.fillStyle = m[1]; g.beginPath(); g.arc(p.x, p.y, 8, 0, 2 * Math.PI); g.fill();
        g.fillStyle = "#000"; g.fillText(m[0].name || "", p.x + 10, p.y - 10);
    });
}

// 设备位置: 居中并放大
function posDev(id, name, lat, lng) {
    g_dev = {name: name, lat: lat, lng: lng};
    g_view = {lat: lat, lng: lng, span: 0.05};
    draw();
}

// 轨迹: 视图容纳所有点
function posDevLiner(points) {
    g_line = points;
    if (points.length == 0) return draw();
    var la = points.map(function (o) { return o.lat; }), ln = points.map(function (o) { return o.lng; });
    var minLa = Math.min.apply(null, la), maxLa = Math.max.apply(null, la);
    var minLn = Math.min.apply(null, ln), maxLn = Math.max.apply(null, ln);
    g_view = {lat: (minLa + maxLa) / 2, lng: (minLn + maxLn) / 2, span: Math.max(maxLa - minLa, maxLn - minLn, 0.005) * 1.5};
    g_dev = {name: points[points.length - 1].time, lat: points[points.length - 1].lat, lng: points[points.length - 1].lng};
    draw();
}

// 点选: 地址即坐标 (无地址服务)
function enablePick() {
    document.getElementById("map").onclick = function (e) {
        var k = g_view.span / window.innerWidth;
        var lat = g_view.lat - (e.clientY - window.innerHeight / 2) * k;
        var lng = g_view.lng + (e.clientX - window.innerWidth / 2) * k;
        g_pick = {name: "", lat: lat, lng: lng};
        draw();
        Android.getLocationAddr(lng, lat, lat.toFixed(6) + ", " + lng.toFixed(6));
    };
}

window.onload = function () {
    draw();
    if (window.PICK) enablePick();
    Android.CreateMapFinish(true);
};
window.onresize = draw;
